/*
 * Holds one conference as read from JSON: its details, coordinates, open flag, and events and
 * participants keyed by id. It passes between screens as a Parcelable. The keyed maps are the
 * stored data. getEventsAsList and getParticipantsAsList build lists from the map values on their
 * first call and cache them until release() clears the cache. A cached list therefore shows the
 * maps as they were when it was built. Parcel reading and writing follow one field order.
 */
package com.jalbetix.sberbankconference.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalbetix.sberbankconference.util.P;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class Conference implements Parcelable {

    private int id;
    private String name;
    private String address;
    private String dates;
    private String phones;//separated by "," or "<br>"
    private double latitude;
    private double longitude;
    @JsonProperty("is_open")
    private int isOpen;//0 - closed, 1 - open
    /**
     * The maps start empty, so readMap in the Parcel constructor has a map to fill. LinkedHashMap
     * keeps insertion order, which the participants list inherits.
     */
    private LinkedHashMap<Integer, Event> events = new LinkedHashMap<Integer, Event>();
    private LinkedHashMap<Integer, Participant> participants = new LinkedHashMap<Integer, Participant>();

    //built for the screens, dropped by release()
    @JsonIgnore
    private transient ArrayList<Event> eventsList;
    @JsonIgnore
    private transient ArrayList<Participant> participantsList;

    public Conference() {

    }

    public Conference(Parcel in) {
        id = in.readInt();
        name = in.readString();
        address = in.readString();
        dates = in.readString();
        phones = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        isOpen = in.readInt();
        // readMap fills the existing map rather than replacing it. The class loader is what lets
        // it rebuild Event values.
        in.readMap(events, Event.class.getClassLoader());
        in.readMap(participants, Participant.class.getClassLoader());
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getDates() {
        return dates;
    }

    public String getPhones() {
        return phones;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public boolean isOpen() {
        // Any value other than 1, including 0 when the field was missing from the JSON, counts as
        // closed.
        return isOpen == 1;
    }

    //sorted by time
    public ArrayList<Event> getEventsAsList() {
        if (eventsList == null) {
            // Copying the values means the sort below leaves the map's own order untouched. Later
            // changes to the map stay invisible until release() drops this copy.
            eventsList = new ArrayList<Event>(events.values());
            P.sortEvents(eventsList);
        }
        return eventsList;
    }

    //by id
    public LinkedHashMap<Integer, Event> getEventsAsHashMap() {
        return events;
    }

    public ArrayList<Participant> getParticipantsAsList() {
        if (participantsList == null)
            participantsList = new ArrayList<Participant>(participants.values());
        return participantsList;
    }

    //by id
    public LinkedHashMap<Integer, Participant> getParticipantsAsHashMap() {
        return participants;
    }

    //drops the lists built for a screen; the lists themselves stay intact for whoever still holds them
    public void release() {
        eventsList = null;
        // The next call to either getter builds a fresh list from the current maps.
        participantsList = null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(address);
        dest.writeString(dates);
        dest.writeString(phones);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeInt(isOpen);
        // These two must keep the same position as the readMap calls in the Parcel constructor.
        dest.writeMap(events);
        dest.writeMap(participants);
    }

    public static final Parcelable.Creator<Conference> CREATOR = new Parcelable.Creator<Conference>() {
        @Override
        public Conference createFromParcel(Parcel in) {
            return new Conference(in);
        }

        @Override
        public Conference[] newArray(int size) {
            return new Conference[size];
        }
    };
}
