/*
 * Calls ConferenceService's queries against a server from Host; each query reports through a
 * Host.Recorder and is awaited until endQuery. It covers the conference with its events and
 * participants, the questions for this device, a vote that is taken once and then refused,
 * requests from a device with no device id, and the two ways getConference fails. setUp starts the
 * server before ConferenceService.setUp. Tests that replace the server assign the field so that
 * tearDown stops the one running.
 */
package com.jalbetix.sberbankconference.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.jalbetix.sberbankconference.Host;
import com.jalbetix.sberbankconference.R;
import com.jalbetix.sberbankconference.pojo.Conference;
import com.jalbetix.sberbankconference.pojo.PackQuestions;
import com.jalbetix.sberbankconference.pojo.Question;
import com.jalbetix.sberbankconference.util.P;

import org.jalbetix.ext.App;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.ConferenceServer;

@RunWith(RobolectricTestRunner.class)
public class ConferenceServiceTest {
	private ConferenceServer server;

	@Before
	public void setUp() throws Exception {
		server = Host.start();
		ConferenceService.setUp();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Returns the receiver so a test can await a query and read its result in one expression.
	 */
	private static Host.Recorder await(Host.Recorder receiver) {
		Host.await(() -> receiver.ended);
		return receiver;
	}

	@Test
	public void getConferenceGivesTheConferenceWithItsEventsAndParticipants() {
		Host.Recorder r = new Host.Recorder();
		ConferenceService.getConference(r);
		await(r);
		// startQuery receives QUERY_CONFERENCE, and receive gets RESULT_CONFERENCE along with the
		// Conference.
		assertEquals(P.QUERY_CONFERENCE, r.started);
		assertEquals(P.RESULT_CONFERENCE, r.code);
		Conference c = (Conference) r.obj;
		assertEquals("Harbor Lights Developer Forum", c.getName());
		assertEquals(3, c.getEventsAsHashMap().size());
		assertEquals("Opening Keynote", c.getEventsAsList().get(0).getName());
		// Event 11's participant names are joined with ", ".
		assertEquals("Anna Fieldstone, Victor Marlow", c.getEventsAsHashMap().get(11).getParticipantsAsStr());
		assertEquals(2, c.getParticipantsAsHashMap().get(1).getEventsAsListSave().size());
	}

	@Test
	public void getQuestionsGivesTheConferencesQuestionsByIdForThisDevice() {
		Conference c = Host.conference();
		Host.Recorder r = new Host.Recorder();
		ConferenceService.getQuestions(c, r);
		await(r);
		assertEquals(P.RESULT_QUESTIONS, r.code);
		PackQuestions pack = (PackQuestions) r.obj;
		// The map iterates in this fixed order, not by ascending id.
		assertEquals("[7, 5, 9, 8]", pack.getResponse().keySet().toString());
		assertEquals(3, pack.getResponse().get(7).getAnswers().size());
		assertEquals(0, pack.getResponse().get(7).getIsVote());
	}

	@Test
	public void voteIsTakenOnceThenRefusedWith604() {
		Host.Recorder r = new Host.Recorder();
		ConferenceService.getQuestions(Host.conference(), r);
		Question q = ((PackQuestions) await(r).obj).getResponse().get(5);
		// Two answers of question 5 are picked before the first send.
		q.vote(q.getAnswers().get(51));
		q.vote(q.getAnswers().get(53));

		Host.Recorder first = new Host.Recorder();
		ConferenceService.vote(q, first);
		await(first);
		assertEquals(P.RESULT_VOTE, first.code);
		assertEquals(q, first.obj);

		Host.Recorder again = new Host.Recorder();
		ConferenceService.vote(q, again);
		await(again);
		// A second send of the same question is refused with ERROR_VOTE and the
		// warn_question_voted message.
		assertEquals(P.ERROR_VOTE, again.code);
		assertEquals(App.getResStr(R.string.warn_question_voted), again.message);

		Host.Recorder after = new Host.Recorder();
		ConferenceService.getQuestions(Host.conference(), after);
		Question voted = ((PackQuestions) await(after).obj).getResponse().get(5);
		// Querying again shows the question marked as voted with a single vote, so the refused
		// send added nothing.
		assertEquals(1, voted.getIsVote());
		assertEquals(1, voted.getVotes());
	}

	@Test
	public void aDeviceThatGivesNoDeviceIdSendsItsAndroidId() {
		Context app = RuntimeEnvironment.getApplication();
		// ANDROID_ID is set before the device id is taken away. With a null device id, and then
		// without READ_PHONE_STATE, the questions query still returns RESULT_QUESTIONS.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		Conference c = Host.conference();

		shadowOf(tm).setDeviceId(null); // no telephony
		Host.Recorder r = new Host.Recorder();
		ConferenceService.getQuestions(c, r);
		assertEquals(P.RESULT_QUESTIONS, await(r).code);

		shadowOf(tm).setReadPhoneStatePermission(false); // the id kept for privileged apps
		Host.Recorder refused = new Host.Recorder();
		ConferenceService.getQuestions(c, refused);
		assertEquals(P.RESULT_QUESTIONS, await(refused).code);
	}

	@Test
	public void noAnswerGivesTheNetworkProblem() {
		// With the server stopped, getConference ends with ERROR_CONFERENCE, a null object and the
		// network-problem message.
		server.stop();
		Host.Recorder r = new Host.Recorder();
		ConferenceService.getConference(r);
		await(r);
		assertEquals(P.ERROR_CONFERENCE, r.code);
		assertNull(r.obj);
		assertEquals(App.getResStr(R.string.warn_netwotk_problem), r.message);
	}

	@Test
	public void noConferenceYetGives404Message() throws Exception {
		server.stop();
		// Renaming the "conference" key leaves the server with no conference to give, which yields
		// the warn_conference_notyet message.
		server = Host.start(json -> json.replace("\"conference\"", "\"none\""));
		Host.Recorder r = new Host.Recorder();
		ConferenceService.getConference(r);
		await(r);
		assertEquals(P.ERROR_CONFERENCE, r.code);
		assertEquals(App.getResStr(R.string.warn_conference_notyet), r.message);
	}
}
