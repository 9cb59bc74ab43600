/*
 * Lists questions as rows with a number, status text and question text, and disables the rows of
 * questions that cannot be voted on. The constructor copies the given collection into a new list.
 * Each getView bind sets the three texts and their enabled state on a recycled or newly inflated
 * row.
 */
package com.jalbetix.sberbankconference.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalbetix.sberbankconference.R;
import com.jalbetix.sberbankconference.pojo.Conference;
import com.jalbetix.sberbankconference.pojo.Question;

import java.util.ArrayList;
import java.util.Collection;

import org.jalbetix.ext.factory.FontsFactory;
import org.jalbetix.ext.util.Help;
import org.jalbetix.ext.widget.ArrayAdapterOld;

public class QuestionsAdapter extends ArrayAdapterOld<Question> {

    private int resource = R.layout.item_question;
    private Conference conf;

    public QuestionsAdapter(Context context, Collection<Question> list) {
        // A null collection gives an empty adapter; a non-null one is copied, so the caller's
        // collection is not the adapter's backing list.
        super(context, R.layout.item_question, list == null ? new ArrayList<Question>() : new ArrayList<Question>(list));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Question question = getItem(position);
        if (convertView == null) {
            LayoutInflater inflater = ((Activity) this.getContext()).getLayoutInflater();
            convertView = inflater.inflate(this.resource, parent, false);
            // Fonts are applied only when a row is inflated: "hr" to question and status, "hb" to
            // the number.
            FontsFactory.setFonts(convertView, "hr", R.id.iqQuestion, R.id.iqStatus, "hb", R.id.iqNum);
        }

        ((TextView) convertView.findViewById(R.id.iqNum)).setText("\u2116" + question.getNumber());
        ((TextView) convertView.findViewById(R.id.iqStatus)).setText(question.getStatusAsStr());
        ((TextView) convertView.findViewById(R.id.iqQuestion)).setText(question.getQuestion());
        // Enabled state is set on every bind, so a recycled row takes the current question's
        // canVote value.
        Help.setAllEnabled(convertView, question.canVote(), R.id.iqNum, R.id.iqQuestion, R.id.iqStatus);
        return convertView;
    }
}
