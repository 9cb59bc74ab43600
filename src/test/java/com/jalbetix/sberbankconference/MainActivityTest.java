/*
 * Opens MainActivity the way HeadActivity's menu does, with the conference loaded by Served and a
 * tab name, then checks which tab, bar label and fragment are shown. A tab name maps to the tag
 * with a "tab_" prefix, and an unknown name leaves the questions tab. Switching tabs through the
 * FragmentTabHost must also change the bar label.
 */
package com.jalbetix.sberbankconference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentTabHost;
import android.widget.TextView;

import com.jalbetix.sberbankconference.fragment.FragmentContacts;
import com.jalbetix.sberbankconference.fragment.FragmentParticipants;
import com.jalbetix.sberbankconference.fragment.FragmentQuestions;
import com.jalbetix.sberbankconference.fragment.FragmentsScheduler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends Served {
	private static String barLabel(MainActivity main) {
		return ((TextView) main.findViewById(R.id.bmlabel)).getText().toString();
	}

	@Test
	public void opensTheGivenTabAndTheBarLabelFollowsTheTab() {
		// "scheduler" selects tag "tab_scheduler", shows the bar label "Schedule" and puts
		// FragmentsScheduler in the content area.
		MainActivity main = Host.main(conference, "scheduler");
		FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
		assertEquals("tab_scheduler", tabs.getCurrentTabTag());
		assertEquals("Schedule", barLabel(main));
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof FragmentsScheduler);

		String[] tags = { "tab_participants", "tab_contacts", "tab_questions" };
		String[] labels = { "Participants", "Contacts", "Questions" };
		Class<?>[] fragments = { FragmentParticipants.class, FragmentContacts.class, FragmentQuestions.class };
		for (int i = 0; i < tags.length; i++) {
			tabs.setCurrentTabByTag(tags[i]);
			// A condition that is always true just idles the main looper once, so the fragment
			// transaction and label update run before the checks.
			Host.await(() -> true);
			assertEquals(labels[i], barLabel(main));
			assertTrue(fragments[i].isInstance(main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent)));
		}
	}

	@Test
	public void anUnknownTabLeavesTheQuestionsTab() {
		// "agenda" names no tab, so the questions tab stays current.
		MainActivity main = Host.main(conference, "agenda");
		assertEquals("tab_questions", ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).getCurrentTabTag());
		assertEquals("Questions", barLabel(main));
	}

	@Test
	public void theLogoClosesTheScreenAndLeavesTheConferenceToTheScreenBelow() {
		MainActivity main = Host.main(conference, "scheduler");
		// The logo finishes the activity, and the conference object passed in still holds its
		// events and participants afterwards.
		main.findViewById(R.id.bmLogo).performClick();
		assertTrue(main.isFinishing());
		assertEquals("Opening Keynote", conference.getEventsAsList().get(0).getName());
		assertEquals(3, conference.getParticipantsAsList().size());
	}
}
