/*
 * Holds one answer's id and text as read from JSON, plus a local pick flag that moves between 0
 * and 1. All three are carried through a Parcel in one fixed field order.
 */
package com.jalbetix.sberbankconference.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonIgnore;

/**
 * One answer of a question; voteTemp is the user's pick, 1 picked, 0 not, until it is sent.
 */
public class Answer implements Parcelable {

    private int id;
    private String answer;

    /**
     * JsonIgnore and transient keep the pick out of JSON, yet writeToParcel still writes it, so a
     * pick survives passing the answer to another screen.
     */
    @JsonIgnore
    private transient int voteTemp = 0;

    public Answer() {

    }

    /**
     * Reads in the order writeToParcel writes (id, text, pick). Changing one order without the
     * other mixes the fields up.
     */
    public Answer(Parcel in) {
        id = in.readInt();
        answer = in.readString();
        voteTemp = in.readInt();
    }

    public int getId() {
        return id;
    }

    public String getAnswer() {
        return answer;
    }

    public int getVoteTemp() {
        return voteTemp;
    }

    public void voteOrUnvote() {
        // Any value other than 1 becomes 1, so repeated taps go 0, 1, 0.
        voteTemp = voteTemp == 1 ? 0 : 1;
    }

    public void releaseVote() {
        voteTemp = 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(answer);
        dest.writeInt(voteTemp);
    }

    public static final Parcelable.Creator<Answer> CREATOR = new Parcelable.Creator<Answer>() {
        @Override
        public Answer createFromParcel(Parcel in) {
            return new Answer(in);
        }

        @Override
        public Answer[] newArray(int size) {
            return new Answer[size];
        }
    };
}
