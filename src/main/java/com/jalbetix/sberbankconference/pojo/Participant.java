/*
 * Holds one participant as read from JSON, with the events they take part in, and passes them
 * between screens as a Parcelable. Its getters serve the list and detail screens. The Parcel
 * constructor and writeToParcel share one field order.
 */
package com.jalbetix.sberbankconference.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

public class Participant implements Parcelable {

    private int id;
    @JsonProperty("first_name")
    private String firstName;
    @JsonProperty("last_name")
    private String lastName;
    private String position;
    private String photo;//file name, empty when there is none
    private String dates;
    private ArrayList<Event> events;

    public Participant() {

    }

    public Participant(Parcel in) {
        id = in.readInt();
        firstName = in.readString();
        lastName = in.readString();
        position = in.readString();
        photo = in.readString();
        dates = in.readString();
        // createTypedArrayList returns null when a null list was written, so events may be null.
        // getEventsAsListSave covers that case.
        events = in.createTypedArrayList(Event.CREATOR);
    }

    public int getId() {
        return id;
    }

    public String getFullName() {
        // A missing part prints as "null". For example, a first name with no last name ends in "
        // null".
        return firstName + " " + lastName;
    }

    public String getPosition() {
        return position;
    }

    public String getPhoto() {
        return photo;
    }

    public String getDates() {
        return dates;
    }

    //never null
    public ArrayList<Event> getEventsAsListSave() {
        // When events is set, the field itself is returned, so changes to it change the
        // participant. The empty list for the null case is new on each call, so anything added to
        // it is lost.
        return events == null ? new ArrayList<Event>() : events;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(position);
        dest.writeString(photo);
        dest.writeString(dates);
        dest.writeTypedList(events);
    }

    public static final Parcelable.Creator<Participant> CREATOR = new Parcelable.Creator<Participant>() {
        @Override
        public Participant createFromParcel(Parcel in) {
            return new Participant(in);
        }

        @Override
        public Participant[] newArray(int size) {
            return new Participant[size];
        }
    };
}
