/*
 * Lists the participants of the host activity's conference through ParticipantsAdapter, and a tap
 * on a row starts ActivityParticipant. The host activity is cast to ABarActivity in onCreate and
 * kept in ma. onViewCreated then uses ma in three ways: as the adapter's context, as the source of
 * the conference, and as the Intent's context. The fragment therefore has to be attached to an
 * ABarActivity before its view is built.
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
import com.jalbetix.sberbankconference.ActivityParticipant;
import com.jalbetix.sberbankconference.R;
import com.jalbetix.sberbankconference.adapter.ParticipantsAdapter;
import com.jalbetix.sberbankconference.pojo.Participant;
import com.jalbetix.sberbankconference.util.P;

public class FragmentParticipants extends Fragment {

    private ABarActivity ma;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException in any other activity. onCreate runs before
        // onViewCreated, so ma is already set when the list is built.
        ma = (ABarActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_participants, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView lv = (ListView) view.findViewById(R.id.fpList);
        lv.setAdapter(new ParticipantsAdapter(ma, ma.getConference()));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(ma, ActivityParticipant.class);
                // The whole conference travels with the Intent, so the started screen needs no
                // loading of its own to find the participant.
                i.putExtra(P.PARAM_CONFERENCE, ma.getConference());
                // getItemAtPosition returns the adapter's item for the tapped row, cast here to
                // Participant. Only its id is passed, next to the conference.
                i.putExtra(P.PARAM_PARTICIPANT, ((Participant) parent.getItemAtPosition(position)).getId());
                startActivity(i);
            }
        });
    }
}
