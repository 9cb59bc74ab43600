/*
 * Drives the conference screens under Robolectric using the conference fixture inherited from
 * Served. It checks that the scheduler and participant lists, the event and participant detail
 * screens and the contacts screen show the fixture's data. It also checks that taps start the
 * expected activity with the expected extras. Helpers read text from views and tell the no_user
 * placeholder photo from a loaded image. Host opens screens and waits for asynchronous image
 * loads.
 */
package com.jalbetix.sberbankconference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.jalbetix.sberbankconference.pojo.Conference;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConferenceScreensTest extends Served {
	/**
	 * Reading from the decor view finds ids anywhere in the activity's window, not only in one
	 * fragment.
	 */
	private static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	private static boolean placeholder(ImageView photo) {
		// The shadow records which resource built the drawable, which is how the placeholder is
		// recognised.
		return shadowOf(photo.getDrawable()).getCreatedFromResId() == R.drawable.no_user;
	}

	private static boolean loaded(ImageView photo) {
		// Loaded means some drawable is present and it is not the placeholder.
		return photo.getDrawable() != null && !placeholder(photo);
	}

	private static ActivityEvent event(Conference conference, int id) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ActivityEvent.class);
		return Host.open(ActivityEvent.class, i.putExtra("param_conference", conference).putExtra("param_event_id", id));
	}

	@Test
	public void schedulerListsTheEventsByTimeAndOpensOne() throws Exception {
		MainActivity main = Host.main(conference, "scheduler");
		ListView list = (ListView) main.findViewById(R.id.fsList);
		// The fixture has three events, and the rows come in time order, so row 0 is the earliest.
		assertEquals(3, list.getCount());
		View first = row(list, 0);
		assertEquals("10:00 - 11:00", text(first, R.id.isTimes));
		// The expected date is formatted exactly as Event.getParsedDate formats it, so the
		// assertion holds under any device locale.
		String date = DateFormat.getDateInstance(DateFormat.LONG).format(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse("2026-12-14"));
		assertEquals(date, text(first, R.id.isDate));
		assertEquals("Opening Keynote", text(first, R.id.isEventName));
		// The participants text is the comma-joined full names from Event.getParticipantsAsStr.
		assertEquals("Anna Fieldstone, Victor Marlow", text(first, R.id.isEventParticipants));
		assertEquals("Panel: Building Apps People Enjoy", text(row(list, 1), R.id.isEventName));
		assertEquals("Workshop: Offline-First Mobile Clients", text(row(list, 2), R.id.isEventName));

		// The click runs the fragment's listener. The shadow records the started Intent instead of
		// launching it.
		list.performItemClick(first, 0, 0);
		Intent opened = shadowOf(main).getNextStartedActivity();
		// The tapped first row must pass the id of the fixture's earliest event.
		assertEquals(11, opened.getIntExtra("param_event_id", 0));
		ActivityEvent event = Host.open(ActivityEvent.class, opened);
		// Clicking the logo finishes the event screen, and the list behind it still holds its
		// three rows.
		event.findViewById(R.id.bmLogo).performClick();
		assertTrue(event.isFinishing());
		assertEquals(3, list.getAdapter().getCount());
	}

	@Test
	public void eventShowsItsDetailsAndOpensItsPresentation() {
		ActivityEvent event = event(conference, 11);
		assertEquals("10:00 - 11:00", text(event, R.id.aeTimes));
		assertEquals("Opening Keynote", text(event, R.id.aeEventName));
		assertEquals("Welcome words and an overview of the two days ahead.", text(event, R.id.aeDescription).trim());
		assertEquals("Event", text(event, R.id.bmlabel));
		View open = event.findViewById(R.id.aeBtnOpenPresentation);
		assertTrue(open.isEnabled());
		open.performClick();
		Intent pdf = shadowOf(event).getNextStartedActivity();
		// The Intent's data must be the presentation file's URL and its type application/pdf, so a
		// PDF viewer can pick it up.
		assertEquals("http://event-portal.example/uploads/presentations/keynote.pdf", pdf.getDataString());
		assertEquals("application/pdf", pdf.getType());

		// With checkActivities on, starting an activity nothing resolves throws
		// ActivityNotFoundException. The second click therefore finds no viewer and must show the
		// warn_pdf toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		open.performClick();
		assertEquals(event.getString(R.string.warn_pdf), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void eventWithoutPresentationOrDescription() {
		// Event 12 has no presentation, so its open button is disabled.
		assertFalse(event(conference, 12).findViewById(R.id.aeBtnOpenPresentation).isEnabled());
		ActivityEvent workshop = event(conference, 13);
		// Event 13 shows an empty description, yet its presentation button stays enabled.
		assertEquals("", text(workshop, R.id.aeDescription));
		assertTrue(workshop.findViewById(R.id.aeBtnOpenPresentation).isEnabled());
	}

	@Test
	public void participantsShowTheirPhotoOrThePlaceholderAndOpenOne() {
		MainActivity main = Host.main(conference, "participants");
		ListView list = (ListView) main.findViewById(R.id.fpList);
		assertEquals(3, list.getCount());
		// Row 2 is the fixture participant without a photo.
		View anna = row(list, 0), elena = row(list, 2);
		assertEquals("Anna Fieldstone", text(anna, R.id.ipPartName));
		assertEquals(conference.getParticipantsAsHashMap().get(1).getPosition(), text(anna, R.id.ipPartOccupation));
		assertEquals(conference.getParticipantsAsHashMap().get(1).getDates(), text(anna, R.id.ipEventDates));
		// Photos load asynchronously, so the test waits for a drawable instead of asserting at
		// once.
		Host.await(() -> loaded((ImageView) anna.findViewById(R.id.ipPhoto)));
		assertTrue(placeholder((ImageView) elena.findViewById(R.id.ipPhoto)));

		list.performItemClick(elena, 2, 2);
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(ActivityParticipant.class.getName(), opened.getComponent().getClassName());
		assertEquals(3, opened.getIntExtra("param_participant_id", 0));
		// assertSame expects the extra to be the very Conference instance the fragment put in, not
		// a copy.
		assertSame(conference, opened.getParcelableExtra("param_conference"));
	}

	@Test
	public void participantShowsThemWithTheirEvents() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ActivityParticipant.class);
		ActivityParticipant screen = Host.open(ActivityParticipant.class, i.putExtra("param_conference", conference).putExtra("param_participant_id", 2));
		assertEquals("Victor Marlow", text(screen, R.id.apPartName));
		assertEquals(conference.getParticipantsAsHashMap().get(2).getPosition(), text(screen, R.id.apPartOccupation));
		ListView events = (ListView) screen.findViewById(R.id.apList);
		// Participant 2 takes part in two events, listed with the first event's name in row 0.
		assertEquals(2, events.getCount());
		assertEquals("Opening Keynote", text(row(events, 0), R.id.isEventName));
		Host.await(() -> loaded((ImageView) screen.findViewById(R.id.apPhoto)));

		Intent j = new Intent(RuntimeEnvironment.getApplication(), ActivityParticipant.class);
		ActivityParticipant noPhoto = Host.open(ActivityParticipant.class, j.putExtra("param_conference", conference).putExtra("param_participant_id", 3));
		// Participant 3 has no photo, so the detail screen shows the placeholder.
		assertTrue(placeholder((ImageView) noPhoto.findViewById(R.id.apPhoto)));
	}

	@Test
	public void contactsShowAddressPhonesAndMap() {
		MainActivity main = Host.main(conference, "contacts");
		assertEquals("12 Riverside Avenue, Moscow, Hall B", text(main, R.id.fcAddress));
		// The phones must each appear on their own line, joined by newlines.
		assertEquals("+7 495 000-00-01\n+7 495 000-00-02\n+7 495 000-00-03", text(main, R.id.fcPhones));
		ImageView map = (ImageView) main.findViewById(R.id.fcMap);
		Host.await(() -> map.getDrawable() != null);
	}

	@Test
	public void contactsWithoutConferenceKeepTheLayout() {
		// With no conference, the contacts screen still builds and shows an empty address with no
		// map image.
		MainActivity main = Host.main(null, "contacts");
		assertEquals("", text(main, R.id.fcAddress));
		assertEquals(null, ((ImageView) main.findViewById(R.id.fcMap)).getDrawable());
	}
}
