/*
 * Shows one participant. The id from the extras selects a participant from the conference's map;
 * the full name and position fill the header, and EventsAdapterForParticipant fills the list with
 * that participant's events. When the participant has a photo name, the shared ImageLoader loads
 * the photo into the header.
 */
package com.jalbetix.sberbankconference;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbetix.sberbankconference.adapter.EventsAdapterForParticipant;
import com.jalbetix.sberbankconference.pojo.Participant;
import com.jalbetix.sberbankconference.util.P;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.jalbetix.ext.factory.FontsFactory;
import org.jalbetix.ext.util.Is;

public class ActivityParticipant extends ABarActivity {

	private Participant p;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_participant);

		int pId = data.getInt(P.PARAM_PARTICIPANT);

		// Relies on the base class having set data and conference; Bundle.getInt returns 0 when
		// the id is absent.
		p = conference.getParticipantsAsHashMap().get(pId);

		// ===========================CONFIG IMAGELOADER
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.no_user)
				.showImageOnLoading(R.drawable.no_user)
				.showImageOnFail(R.drawable.no_user).resetViewBeforeLoading(true)
				.cacheInMemory(true).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(90, 0)).build();
		// ===========================END CONFIG IMAGELOADER

		FontsFactory.setFonts(getWindow().getDecorView(),
				"hm", R.id.apPartName,
				"hr", R.id.apPartOccupation);

		((TextView) findViewById(R.id.apPartName)).setText(p.getFullName());
		((TextView) findViewById(R.id.apPartOccupation))
				.setText(p.getPosition());

		ListView lv = (ListView) findViewById(R.id.apList);

		// The list's rows come entirely from this adapter, built from the activity and the
		// participant.
		lv.setAdapter(new EventsAdapterForParticipant(this, p));

		// These options apply only to this photo: no_user is shown while loading, on failure and
		// for an empty URI, and the bitmap is drawn with a 90 px corner radius and no margin. With
		// no photo name no request is made, so the layout's own image stays.
		if (!Is.empty(p.getPhoto())) {
			ImageLoader.getInstance().displayImage(
					"http://event-portal.example/uploads/images/" + p.getPhoto(),
					(ImageView) findViewById(R.id.apPhoto), defaultOptions);
		}

		((TextView) customNav.findViewById(R.id.bmlabel))
				.setText(R.string.lb_participant);
	}
}
