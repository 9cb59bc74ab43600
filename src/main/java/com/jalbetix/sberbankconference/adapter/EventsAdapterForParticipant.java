/*
 * Binds the events of one participant to short schedule rows with times, date and name. The list
 * is taken from the participant at construction. Each bind rewrites the three texts, while fonts
 * are applied only when a new row is inflated.
 */
package com.jalbetix.sberbankconference.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalbetix.sberbankconference.R;
import com.jalbetix.sberbankconference.pojo.Conference;
import com.jalbetix.sberbankconference.pojo.Event;
import com.jalbetix.sberbankconference.pojo.Participant;

import org.jalbetix.ext.factory.FontsFactory;

public class EventsAdapterForParticipant extends ArrayAdapter<Event> {

    private int resource = R.layout.item_scheduler_short;
    private Conference conf;

    public EventsAdapterForParticipant(Context context, Participant participant) {
        super(context, R.layout.item_scheduler, participant.getEventsAsListSave());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Event event = getItem(position);
        if (convertView == null) {
            LayoutInflater inflater = ((Activity) this.getContext()).getLayoutInflater();
            convertView = inflater.inflate(this.resource, parent, false);
            // Fonts "hm", "hl" and "hr" go to times, date and name in that order; a recycled row
            // already carries them.
            FontsFactory.setFonts(convertView, "hm", R.id.isTimes, "hl", R.id.isDate, "hr", R.id.isEventName);
        }
        ((TextView) convertView.findViewById(R.id.isTimes)).setText(event.getTimes());
        ((TextView) convertView.findViewById(R.id.isDate)).setText(event.getParsedDate());
        ((TextView) convertView.findViewById(R.id.isEventName)).setText(event.getName());
        return convertView;
    }
}
