/*
 * Binds the conference's events to schedule rows showing times, date, name, an empty place field
 * and participants. The backing list is taken from the conference once, at construction. getView
 * inflates a row only when none is recycled and sets its fonts then, while all text fields are
 * rewritten on every bind.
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

import org.jalbetix.ext.factory.FontsFactory;

public class EventsAdapter extends ArrayAdapter<Event> {

    private int resource = R.layout.item_scheduler;
    private Conference conf;

    public EventsAdapter(Context context, Conference conf) {
        super(context, R.layout.item_scheduler, conf.getEventsAsList());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Event event = getItem(position);
        if (convertView == null) {
            LayoutInflater inflater = ((Activity) this.getContext()).getLayoutInflater();
            convertView = inflater.inflate(this.resource, parent, false);
            // Fonts are assigned by group: "hm" for the times, "hl" for date and place, "hr" for
            // name and participants. Recycled rows keep them, so this runs only on inflation.
            FontsFactory.setFonts(convertView, "hm", R.id.isTimes, "hl", R.id.isDate, R.id.isEventPlace, "hr", R.id.isEventName, R.id.isEventParticipants);
        }
        ((TextView) convertView.findViewById(R.id.isTimes)).setText(event.getTimes());
        ((TextView) convertView.findViewById(R.id.isDate)).setText(event.getParsedDate());
        ((TextView) convertView.findViewById(R.id.isEventName)).setText(event.getName());
        ((TextView) convertView.findViewById(R.id.isEventPlace)).setText("");
        ((TextView) convertView.findViewById(R.id.isEventParticipants)).setText(event.getParticipantsAsStr());

        return convertView;
    }
}
