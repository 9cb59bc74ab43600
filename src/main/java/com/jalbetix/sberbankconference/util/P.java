/*
 * Shared constants and two helpers. The QUERY, RESULT and ERROR codes come as one triple per
 * request (100 to 102 for the conference, 103 to 105 for questions, 106 to 108 for a vote), and
 * ConferenceService hands them to its IReceiver. sortEvents orders events by timestamp, and
 * getDeviceId supplies the imei parameter.
 */
package com.jalbetix.sberbankconference.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.jalbetix.sberbankconference.pojo.Event;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.jalbetix.ext.App;
import org.jalbetix.ext.util.Is;

public class P {

    public static final String URL = "http://events-portal.example/";

    /**
     * Image and presentation paths built by appending to URL.
     */
    public static final String URL_PHOTO = URL+"uploads/images/";
    public static final String URL_PRESENTATION = URL+"uploads/presentations/";


    public static void sortEvents(List<Event> events) {

        // Sorts the list in place in ascending timestamp order; a list that fails the Is.empty
        // check is left untouched. Example: timestamps 50 and 20 compare to 30, so the 20 event
        // comes first.
        if(!Is.empty(events))
            Collections.sort(events, new Comparator<Event>() {
                @Override
                public int compare(Event lhs, Event rhs) {
                    return lhs.getTimestamp() - rhs.getTimestamp();
                }
            });

    }

    public static String getDeviceId(){
        // Tries the telephony device id first. A missing TelephonyManager, a null id or a
        // SecurityException each fall back to the Settings.Secure ANDROID_ID string.
        TelephonyManager tm = (TelephonyManager)App.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        String id = null;
        try {
            id = tm != null ? tm.getDeviceId() : null;
        } catch (SecurityException e) {
            // Newer Android keeps the device id for privileged apps: the Android id stands in.
        }
        return id != null ? id : Settings.Secure.getString(App.getAppContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }


    public static final String PARAM_CONFERENCE = "param_conference";


    public static final int QUERY_CONFERENCE = 100;
    public static final int RESULT_CONFERENCE = 101;
    public static final int ERROR_CONFERENCE = 102;

    public static final int QUERY_QUESTIONS = 103;
    public static final int RESULT_QUESTIONS = 104;
    public static final int ERROR_QUESTIONS = 105;


    public static final int QUERY_VOTE = 106;
    public static final int RESULT_VOTE = 107;
    public static final int ERROR_VOTE = 108;

    public static final String PARAM_QUESTION = "param_question";


    public static final String PARAM_EVENT = "param_event_id";
    public static final String PARAM_PARTICIPANT = "param_participant_id";
    public static final String PARAM_TAB = "param_tab";




}
