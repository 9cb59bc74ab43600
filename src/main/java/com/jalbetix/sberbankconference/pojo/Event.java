/*
 * Holds one scheduled event as read from JSON, with the participants who take part in it, and
 * passes it between screens as a Parcelable. Its getters turn the raw fields into display text.
 * getTimes joins the start and end, getParsedDate reformats the date for the device language, and
 * getParticipantsAsStr joins full names.
 */
package com.jalbetix.sberbankconference.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.codehaus.jackson.annotate.JsonProperty;

public class Event implements Parcelable {

    private int id;
    private String name;
    private String description;
    private String presentation;//file name of the PDF, empty when there is none
    private int timestamp;//start, seconds
    private String date;//yyyy-MM-dd
    @JsonProperty("time_start")
    private String timeStart;
    @JsonProperty("time_end")
    private String timeEnd;
    private ArrayList<Participant> participants;

    public Event() {

    }

    public Event(Parcel in) {
        id = in.readInt();
        name = in.readString();
        description = in.readString();
        presentation = in.readString();
        timestamp = in.readInt();
        date = in.readString();
        timeStart = in.readString();
        timeEnd = in.readString();
        // createTypedArrayList gives null when writeTypedList was handed null, so participants may
        // be null after unparcelling too.
        participants = in.createTypedArrayList(Participant.CREATOR);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getPresentation() {
        return presentation;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public String getTimes() {
        // For example, "10:00" and "11:00" give "10:00 - 11:00". A missing end shows as "null".
        return timeStart + " - " + timeEnd;
    }

    //yyyy-MM-dd as a long date of the device language; unparsable text is shown as it came
    public String getParsedDate() {
        try {
            // Locale.US makes the fixed pattern parse the same on every device. Only the output
            // follows the default locale's long date style.
            return DateFormat.getDateInstance(DateFormat.LONG).format(
                    new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    //full names, comma separated
    public String getParticipantsAsStr() {
        StringBuilder str = new StringBuilder();
        if (participants != null) {
            for (Participant p : participants) {
                // The separator is added only after the first name, so two participants give
                // "First Last, First Last". A null or empty list gives "".
                str.append(str.length() > 0 ? ", " : "").append(p.getFullName());
            }
        }
        return str.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(presentation);
        dest.writeInt(timestamp);
        dest.writeString(date);
        dest.writeString(timeStart);
        dest.writeString(timeEnd);
        // Must stay last, matching the read order in the Parcel constructor.
        dest.writeTypedList(participants);
    }

    public static final Parcelable.Creator<Event> CREATOR = new Parcelable.Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel in) {
            return new Event(in);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };
}
