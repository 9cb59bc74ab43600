/*
 * Calls three REST endpoints, for the conference, for its questions and for a vote, each through
 * the same Query builder passed to Api.__().call. Every call first hands the IReceiver startQuery
 * with its QUERY code from P. The resolver then reports back: succes or failure calls receive with
 * a RESULT or ERROR code, an error text from getError and a payload, and done calls endQuery.
 * setUp only passes the two X_REST header name and value pairs to Api.__().headers and keeps no
 * state of its own.
 */
package com.jalbetix.sberbankconference.service;

import com.jalbetix.sberbankconference.R;
import com.jalbetix.sberbankconference.pojo.Conference;
import com.jalbetix.sberbankconference.pojo.PackConference;
import com.jalbetix.sberbankconference.pojo.PackQuestions;
import com.jalbetix.sberbankconference.pojo.Question;
import com.jalbetix.sberbankconference.util.P;

import java.util.HashMap;
import java.util.Locale;

import org.jalbetix.ext.App;
import org.jalbetix.ext.rest.Answer;
import org.jalbetix.ext.rest.Api;
import org.jalbetix.ext.rest.IReceiver;
import org.jalbetix.ext.rest.IResolver;
import org.jalbetix.ext.rest.Query;
import org.springframework.http.HttpMethod;

public class ConferenceService {


    /**
     * Values that setUp passes for the X_REST_USERNAME and X_REST_PASSWORD headers.
     */
    private static final String X_REST_USERNAME = "REST_USERNAME_PLACEHOLDER";
    private static final String X_REST_PASSWORD = "REST_PASSWORD_PLACEHOLDER";

    public static final String URL = "https://events-portal.example/api/";

    /**
     * Each endpoint is built by adding a path to URL.
     */
    public static final String URL_CONFERENCE = URL + "rest/conference";

    public static final String URL_QUESTIONS = URL + "rest/questions";

    public static final String URL_VOTE = URL + "rest/vote";


    public static void setUp() {
        Api.__().headers(
                "X_REST_USERNAME", X_REST_USERNAME,
                "X_REST_PASSWORD", X_REST_PASSWORD

        );
    }


    /**
     * Posts the draft picks of q; with no draft pick, id_answers goes out as an empty string.
     */
    public static void vote(final Question q, final IReceiver receiver) {

        receiver.startQuery(P.QUERY_VOTE);

        // Unlike the other two calls, no data class is set, so the outcome is judged by
        // answer.getCode() alone.
        Api.__().call(new Query<PackQuestions>()
                        .url(URL_VOTE)
                        .type(HttpMethod.POST)
                        .params(
                                new HashMap<String, Object>() {{

                                    // Language code of the default locale, for example "en".
                                    put("lang", Locale.getDefault().getLanguage());
                                    put("id_answers", q.getAnswersIdAsString());
                                    put("imei", P.getDeviceId());


                                }}
                        )
                        .setResolver(new IResolver<PackQuestions>() {
                            @Override
                            public void done(Answer<PackQuestions> answer) {
                                receiver.endQuery(P.QUERY_VOTE);
                            }

                            @Override
                            public void succes(Answer<PackQuestions> answer) {

                                // Only code 200 counts as success. The receiver then gets the same
                                // Question back rather than a response body, and any other code is
                                // reported as ERROR_VOTE with the getError text.
                                if (answer.getCode() == 200) {


                                    receiver.receive(P.RESULT_VOTE, null, q);
                                } else
                                    receiver.receive(P.ERROR_VOTE, ConferenceService.getError(answer), null);

                            }

                            @Override
                            public void failure(Answer<PackQuestions> answer) {
                                // Failures are reported as ERROR_VOTE too, and getError turns code
                                // 604 into the already-voted text.
                                receiver.receive(P.ERROR_VOTE, ConferenceService.getError(answer), null);
                            }
                        })
        );


    }


    /**
     * Loads the questions of conf; conf must not be null, since its id is read when the parameter
     * map is built.
     */
    public static void getQuestions(final Conference conf, final IReceiver receiver) {

        receiver.startQuery(P.QUERY_QUESTIONS);

        Api.__().call(new Query<PackQuestions>()
                        .url(URL_QUESTIONS)
                        .type(HttpMethod.GET)
                        .data(PackQuestions.class)
                        .params(
                                new HashMap<String, Object>() {{
                                    put("lang", Locale.getDefault().getLanguage());
                                    put("id_conference", conf.getId());
                                    put("imei", P.getDeviceId());

                                }}
                        )
                        .setResolver(new IResolver<PackQuestions>() {
                            @Override
                            public void done(Answer<PackQuestions> answer) {
                                receiver.endQuery(P.QUERY_QUESTIONS);
                            }

                            @Override
                            public void succes(Answer<PackQuestions> answer) {

                                // A reply with no question map counts as an error even though the
                                // request came back. Otherwise the receiver gets the whole
                                // PackQuestions, not just the map.
                                if (answer.getPack().getResponse() != null)
                                    receiver.receive(P.RESULT_QUESTIONS, null, answer.getPack());
                                else
                                    receiver.receive(P.ERROR_QUESTIONS, ConferenceService.getError(answer), null);

                            }

                            @Override
                            public void failure(Answer<PackQuestions> answer) {
                                receiver.receive(P.ERROR_QUESTIONS, ConferenceService.getError(answer), null);
                            }
                        })
        );


    }

    public static void getConference(final IReceiver receiver) {

        receiver.startQuery(P.QUERY_CONFERENCE);

        Api.__().call(new Query<PackConference>()
                        .url(URL_CONFERENCE)
                        .type(HttpMethod.GET)
                        .data(PackConference.class)
                        .params(
                                new HashMap<String, Object>() {{
                                    put("lang", Locale.getDefault().getLanguage());
                                }}
                        )
                        .setResolver(new IResolver<PackConference>() {
                            @Override
                            public void done(Answer<PackConference> answer) {
                                receiver.endQuery(P.QUERY_CONFERENCE);
                            }

                            @Override
                            public void succes(Answer<PackConference> answer) {

                                // Unlike getQuestions, the receiver gets the unwrapped Conference
                                // here.
                                if (answer.getPack().getResponse() != null)
                                    receiver.receive(P.RESULT_CONFERENCE, null, answer.getPack().getResponse());
                                else
                                    receiver.receive(P.ERROR_CONFERENCE, ConferenceService.getError(answer), null);

                            }

                            @Override
                            public void failure(Answer<PackConference> answer) {
                                receiver.receive(P.ERROR_CONFERENCE, ConferenceService.getError(answer), null);
                            }
                        })
        );


    }

    private static String getError(Answer answer) {

        // Maps a code to a message: 0 gives the network-problem text, 400 and 501 the
        // request-problem text, 404 the conference-not-yet text and 604 the already-voted text.
        // Any other code gives an empty string; for example, code 500 yields an empty message.
        return answer.getCode() == 0 ? App.getResStr(R.string.warn_netwotk_problem) :
                answer.getCode() == 501 ? App.getResStr(R.string.warn_request_problem) :
                        answer.getCode() == 404 ? App.getResStr(R.string.warn_conference_notyet) :
                                answer.getCode() == 400 ? App.getResStr(R.string.warn_request_problem) :
                                        answer.getCode() == 604 ? App.getResStr(R.string.warn_question_voted) :
                                                "";
    }
}
