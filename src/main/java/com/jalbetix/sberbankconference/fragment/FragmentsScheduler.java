/*
 * Lists the events of the host activity's conference through EventsAdapter, and a tap on a row
 * starts ActivityEvent. The host activity is cast to ABarActivity in onCreate and kept in ma.
 * onViewCreated uses ma as the adapter's context, as the conference source and as the Intent's
 * context. The fragment must therefore be attached to an ABarActivity before its view is built.
 */
package com.jalbetix.sberbankconference.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalbetix.sberbankconference.ABarActivity;
import com.jalbetix.sberbankconference.ActivityEvent;
import com.jalbetix.sberbankconference.R;
import com.jalbetix.sberbankconference.adapter.EventsAdapter;
import com.jalbetix.sberbankconference.pojo.Event;
import com.jalbetix.sberbankconference.util.P;

public class FragmentsScheduler extends Fragment {

    private ABarActivity ma;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the host is not an ABarActivity. onCreate precedes
        // onViewCreated, so ma is set by the time the list needs it.
        ma = (ABarActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scheduler, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView lv = (ListView) view.findViewById(R.id.fsList);
        lv.setAdapter(new EventsAdapter(ma, ma.getConference()));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(ma, ActivityEvent.class);
                i.putExtra(P.PARAM_CONFERENCE, ma.getConference());
                // The tapped row's item is cast to Event, and only its id is sent, alongside the
                // conference it belongs to.
                i.putExtra(P.PARAM_EVENT, ((Event) parent.getItemAtPosition(position)).getId());
                startActivity(i);
            }
        });
    }
}
