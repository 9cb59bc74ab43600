/*
 * Binds each answer of one question to a list row showing the answer text and a check icon. The
 * constructor copies the question's answer values into the backing list. getView reuses or
 * inflates a row, applies the font only on inflation, then sets the text and icon for the current
 * item.
 */
package com.jalbetix.sberbankconference.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbetix.sberbankconference.R;
import com.jalbetix.sberbankconference.pojo.Answer;
import com.jalbetix.sberbankconference.pojo.Question;

import java.util.ArrayList;

import org.jalbetix.ext.factory.FontsFactory;
import org.jalbetix.ext.util.Is;
import org.jalbetix.ext.widget.ArrayAdapterOld;

public class AnswersAdapter extends ArrayAdapterOld<Answer> {

    private int resource = R.layout.item_answer;


    public AnswersAdapter(Context context, Question question) {
        // An empty answers collection gives an empty list; otherwise rows follow the iteration
        // order of the answers' values.
        super(context, R.layout.item_answer, Is.empty(question.getAnswers())?new ArrayList<Answer>():new ArrayList<Answer>(question.getAnswers().values()));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Answer answer = getItem(position);
        if (convertView == null) {
            // The adapter's context must be an Activity; any other context fails this cast.
            LayoutInflater inflater = ((Activity) this.getContext()).getLayoutInflater();
            convertView = inflater.inflate(this.resource, parent, false);
            FontsFactory.setFont("hr", convertView, R.id.iaAnswer);
        }
        ((TextView) convertView.findViewById(R.id.iaAnswer)).setText(answer.getAnswer());

        // Only a temporary vote of exactly 1 shows the active check. Both branches set the icon,
        // so a recycled row never keeps the previous answer's state.
        if(answer.getVoteTemp() == 1){
            ((ImageView) convertView.findViewById(R.id.iaCheck)).setImageResource(R.drawable.icon_check_active);
        }else{
            ((ImageView) convertView.findViewById(R.id.iaCheck)).setImageResource(R.drawable.icon_check);
        }
        return convertView;
    }
}
