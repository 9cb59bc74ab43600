/*
 * Holds one poll question with its answers, built by Jackson from JSON (votes_total and is_vote
 * map onto votes and isVote) and passed between Android components as a Parcelable. On top of the
 * server fields it keeps a draft selection in two transient fields, currentAnswer and hasVote.
 * vote adds answers to this draft or removes them, rollback clears it, and commit turns it into a
 * local voted mark. canVote guards all three, canSend also needs a draft pick, and
 * getAnswersIdAsString lists the ids of the picked answers for sending.
 */
package com.jalbetix.sberbankconference.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalbetix.sberbankconference.R;

import java.util.LinkedHashMap;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;
import org.jalbetix.ext.App;
import org.jalbetix.ext.util.Is;

public class Question implements Parcelable {

    public static final int STATE_NOTACTIVE = 0;
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_COMPLETED = 2;

    public static final int TYPE_SINGLE = 0;
    public static final int TYPE_MULTIPLE = 1;


    private int id;
    private int number;
    private String question;
    @JsonProperty("votes_total")
    private int votes;
    private int type;//0 - single choice, 1 - multiple choice
    @JsonProperty("is_vote")
    private int isVote;//0 - Not, 1 -voted
    private int status;//0 waiting 1 -active, 2 - completed,
    private LinkedHashMap<Integer, Answer> answers;

    /**
     * Gives Jackson a no-argument constructor to create the object before it sets the fields.
     */
    public Question() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one order without
     * the other shifts every later value. The draft fields are not in the parcel, so a rebuilt
     * Question starts with hasVote 0 and no currentAnswer.
     */
    public Question(Parcel in) {
        id = in.readInt();
        number = in.readInt();
        question = in.readString();
        status = in.readInt();
        votes = in.readInt();
        isVote = in.readInt();
        type = in.readInt();
        //and read answers
        answers = new LinkedHashMap<>();
        // readMap fills the given map and needs the Answer class loader to recreate the Answer
        // values.
        in.readMap(answers, Answer.class.getClassLoader());


    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusAsStr() {
        // The voted flag is checked first, so an answered question shows that label whatever its
        // status; an unknown status gives an empty string. Example: isVote 0 and status 2 give the
        // completed label.
        return isVote == 1 ? App.getResStr(R.string.lb_question_answered) :
                status == STATE_NOTACTIVE ? App.getResStr(R.string.lb_question_closed) :
                        status == STATE_COMPLETED ? App.getResStr(R.string.lb_question_comleted) :
                                status == STATE_ACTIVE ? App.getResStr(R.string.lb_question_active) :
                                        "";
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getVotes() {
        return votes;
    }

    public void setVotes(int votes) {
        this.votes = votes;
    }

    public int getIsVote() {
        return isVote;
    }

    public void setIsVote(int isVote) {
        this.isVote = isVote;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public LinkedHashMap<Integer, Answer> getAnswers() {
        return answers;
    }

    public void setAnswers(LinkedHashMap<Integer, Answer> answers) {
        this.answers = answers;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor: id, number, question, status, votes, isVote,
        // type, answers.
        dest.writeInt(id);
        dest.writeInt(number);
        dest.writeString(question);
        dest.writeInt(status);
        dest.writeInt(votes);
        dest.writeInt(isVote);
        dest.writeInt(type);
        dest.writeMap(answers);

    }

    public static final Parcelable.Creator<Question> CREATOR = new Parcelable.Creator<Question>() {
        @Override
        public Question createFromParcel(Parcel in) {
            return new Question(in);
        }

        @Override
        public Question[] newArray(int size) {
            return new Question[size];
        }
    };

    @JsonIgnore
    private transient Answer currentAnswer;

    /**
     * Number of answers picked in the draft; vote keeps it at zero or above.
     */
    @JsonIgnore
    private transient int hasVote = 0;


    public boolean canVote() {

        // Voting is open only for an active question whose answers pass the Is.empty check and
        // that is not yet marked voted.
        return status == STATE_ACTIVE && !Is.empty(answers) && isVote != 1;

    }

    public boolean canSend() {

        // Sending also needs at least one draft pick, so a fresh or rolled-back question cannot be
        // sent.
        return canVote() && hasVote > 0;

    }


    //id,id,id
    public String getAnswersIdAsString() {
        // Collects, in map order, the ids of answers whose getVoteTemp is non-zero, then drops the
        // trailing comma. Example: with answers 3 and 7 picked the result is "3,7"; with no pick
        // it is an empty string.
        StringBuilder str = new StringBuilder();
        if (!Is.empty(answers)) {
            for (Answer temp : answers.values()) {
                if (temp.getVoteTemp() != 0)
                    str.append(temp.getId()).append(",");
            }

            if (str.length() > 0)
                str.deleteCharAt(str.length() - 1);
        }

        return str.toString();
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void vote(Answer an) {

        // answers must be keyed by answer id, because every lookup here uses an.getId() or
        // currentAnswer.getId().
        if (status == STATE_ACTIVE && !Is.empty(answers) && isVote != 1) {

            // For single choice, picking a different answer first calls voteOrUnvote on the
            // earlier one and restarts the count. Example: A is picked (hasVote 1), then B: A is
            // unvoted, hasVote drops to 0, then B is voted and counted, so hasVote ends at 1.
            if (type == TYPE_SINGLE && currentAnswer != null &&
                    currentAnswer.getId() != an.getId()) {
                answers.get(currentAnswer.getId()).voteOrUnvote();
                currentAnswer = an;
                hasVote = 0;

            } else
                currentAnswer = an;

            answers.get(an.getId()).voteOrUnvote();

            // The count follows the answer's state after the call: a getVoteTemp of 1 adds one,
            // any other value takes one away.
            if (answers.get(an.getId()).getVoteTemp() == 1)
                hasVote++;
            else
                hasVote--;

            // Once nothing is left picked, the draft is cleared and a negative count is put back
            // to zero.
            if (hasVote <= 0) {
                currentAnswer = null;
                hasVote = 0;
            }


        }
    }

    public void rollback() {
        // Calls releaseVote on every answer and clears the draft, but only while voting is still
        // open.
        if (status == STATE_ACTIVE && !Is.empty(answers) && isVote != 1) {
            for (Answer temp : answers.values()) {
                temp.releaseVote();
            }
            hasVote = 0;
            currentAnswer = null;
        }
    }

    public void commit() {
        // Marks the question voted locally and sends nothing. After this, canVote and canSend
        // return false, and hasVote keeps its value.
        if (status == STATE_ACTIVE && !Is.empty(answers) && isVote != 1) {
            isVote = 1;
            currentAnswer = null;

        }

    }
}
