/*
 * Shows one event of the passed conference. The event id from the extras is looked up in the
 * conference's event map, and the event's times, date, name and HTML description are rendered. A
 * button opens the event's presentation as a PDF in another app.
 */
package com.jalbetix.sberbankconference;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.jalbetix.sberbankconference.pojo.Event;
import com.jalbetix.sberbankconference.util.P;

import org.jalbetix.ext.App;
import org.jalbetix.ext.factory.FontsFactory;
import org.jalbetix.ext.util.Is;

public class ActivityEvent extends ABarActivity {

	private Event e;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_event);

		// Relies on the base class having set data and conference first; Bundle.getInt returns 0
		// when the key is absent.
		int eId = data.getInt(P.PARAM_EVENT);

		e = conference.getEventsAsHashMap().get(eId);

		FontsFactory
				.setFonts(
						getWindow().getDecorView(),
						"hm",
						R.id.aeBtnOpenPresentation,
						R.id.aeTimes,
						"hr",
						R.id.aeDate,
						R.id.aeEventName,
						"hl",
						R.id.aeDescription);

		((TextView) findViewById(R.id.aeTimes)).setText(e.getTimes());
		((TextView) findViewById(R.id.aeDate)).setText(e.getParsedDate());
		((TextView) findViewById(R.id.aeEventName)).setText(e.getName());
		// The description is parsed as HTML and skipped when empty, so the layout's own text
		// stays.
		if (!Is.empty(e.getDescription())) {
			((TextView) findViewById(R.id.aeDescription)).setText(Html
					.fromHtml(e.getDescription()));
		}

		TextView openBtn = (TextView) findViewById(R.id.aeBtnOpenPresentation);

		// Disabled when there is no presentation file name; the click handler checks it again
		// before building the Intent.
		openBtn.setEnabled(!Is.empty(e.getPresentation()));
		openBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!Is.empty(e.getPresentation())) {
					try {

						Intent intent = new Intent(
								Intent.ACTION_VIEW);
						intent.setDataAndType(
								Uri.parse("http://event-portal.example/uploads/presentations/" + e.getPresentation()),
								"application/pdf");
						// NO_HISTORY keeps the viewer out of the back stack once the user leaves
						// it.
						intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

						ActivityEvent.this.startActivity(intent);
					} catch (ActivityNotFoundException ex) {
						// When no installed app handles a PDF, a warning is shown instead of the
						// exception propagating.
						App.showMessage(R.string.warn_pdf);
					}
				}
			}
		});

		((TextView) customNav.findViewById(R.id.bmlabel))
				.setText(R.string.lb_event);
	}
	

}
