/*
 * Drives HeadActivity under Robolectric against a local ConferenceServer from Host. It checks the
 * label and menu once the conference arrives, a failed load followed by a connectivity broadcast,
 * the intents sent by the read-more link and the four menu buttons, and the exit confirmation.
 * Loading runs off the main thread, so every check that depends on the network goes through
 * Host.await, which runs the main looper until the condition holds. Each test assigns server first
 * because tearDown calls stop on it with no null check.
 */
package com.jalbetix.sberbankconference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.ConferenceServer;

@RunWith(RobolectricTestRunner.class)
public class HeadActivityTest {
	/**
	 * Each menu button is listed with its label and image views, so assertMenu checks the enabled
	 * state of twelve views, not only the four clickable ones.
	 */
	private static final int[] MENU = { R.id.ahBtnQuestions, R.id.ahBtnQuestionsLabel, R.id.ahBtnQuestionsImage, R.id.ahBtnScheduler,
			R.id.ahBtnSchedulerLabel, R.id.ahBtnSchedulerImage, R.id.ahBtnParticipants, R.id.ahBtnParticipantsLabel,
			R.id.ahBtnParticipantsImage, R.id.ahBtnContacts, R.id.ahBtnContactsLabel, R.id.ahBtnContactsImage };

	/**
	 * tearDown stops whichever server was assigned last, which is why the failed-load test
	 * reassigns this field after starting a second server.
	 */
	private ConferenceServer server;

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Builds and resumes the activity, then waits until the label is non-empty. Here that is the
	 * sign that the conference was loaded and shown.
	 */
	private static HeadActivity loaded() {
		HeadActivity head = Robolectric.buildActivity(HeadActivity.class).setup().get();
		Host.await(() -> label(head).length() > 0);
		return head;
	}

	private static String label(HeadActivity head) {
		return ((TextView) head.findViewById(R.id.ahLabel)).getText().toString();
	}

	/**
	 * Any single view in MENU whose enabled state differs from the expected value fails the test.
	 */
	private static void assertMenu(HeadActivity head, boolean enabled) {
		for (int id : MENU)
			assertEquals(enabled, head.findViewById(id).isEnabled());
	}

	@Test
	public void loadsTheConferenceBehindTheProgressDialogAndOpensTheMenu() throws Exception {
		server = Host.start();
		HeadActivity head = loaded();
		// The label joins the name, address and dates of the served conference with newlines.
		assertEquals("Harbor Lights Developer Forum\n12 Riverside Avenue, Moscow, Hall B\n14–15 December 2026", label(head));
		assertMenu(head, true);
		// The progress dialog is checked only after loading has finished, and then awaited until
		// it is no longer showing.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);
		Host.await(() -> !progress.isShowing());
	}

	@Test
	public void menuStaysDisabledForAConferenceThatIsNotOpen() throws Exception {
		// Rewrites the served JSON so is_open becomes 0. The replace needs the exact text with one
		// space after the colon; without a match the JSON is served unchanged.
		server = Host.start(json -> json.replace("\"is_open\": 1", "\"is_open\": 0"));
		assertMenu(loaded(), false);
	}

	@Test
	public void failedLoadShowsItsMessageAndAConnectivityChangeAsksAgain() throws Exception {
		server = Host.start();
		// The server is stopped right after start, which set the device id, so the activity's
		// first load finds nothing answering.
		server.stop();
		HeadActivity head = Robolectric.buildActivity(HeadActivity.class).setup().get();
		// A failed load shows the network-problem string as a toast and leaves the label empty and
		// the menu disabled.
		Host.await(() -> head.getString(R.string.warn_netwotk_problem).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", label(head));
		assertMenu(head, false);

		server = Host.start();
		// With a new server running, the connectivity broadcast makes the same activity instance
		// query again, and the label then fills.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Host.await(() -> label(head).length() > 0);
		assertMenu(head, true);
	}

	@Test
	public void readMoreOpensTheAboutPageInTheDeviceLanguage() throws Exception {
		server = Host.start();
		HeadActivity head = loaded();
		head.findViewById(R.id.ahBtnReadMore).performClick();
		Intent about = shadowOf(head).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, about.getAction());
		// The about link's path carries "en", the language of Robolectric's default locale.
		assertEquals("http://event-portal.example/en/about", about.getDataString());
	}

	@Test
	public void eachMenuButtonOpensItsTabWithTheConference() throws Exception {
		server = Host.start();
		HeadActivity head = loaded();
		int[] buttons = { R.id.ahBtnQuestions, R.id.ahBtnScheduler, R.id.ahBtnParticipants, R.id.ahBtnContacts };
		String[] tabs = { "questions", "scheduler", "participants", "contacts" };
		// buttons[i] and tabs[i] are paired by position. Each click queues one started intent, and
		// getNextStartedActivity takes them off in order.
		for (int i = 0; i < buttons.length; i++) {
			head.findViewById(buttons[i]).performClick();
			Intent main = shadowOf(head).getNextStartedActivity();
			assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
			assertEquals(tabs[i], main.getStringExtra("param_tab"));
			// The conference is sent as a Parcelable extra, and its name must survive the trip
			// intact.
			assertEquals("Harbor Lights Developer Forum", ((com.jalbetix.sberbankconference.pojo.Conference) main.getParcelableExtra("param_conference")).getName());
		}
	}

	@Test
	public void backAsksAndOnlyYesCloses() throws Exception {
		server = Host.start();
		HeadActivity head = loaded();
		// On the first back press the negative button is pressed, and the activity must not be
		// finishing afterwards.
		head.onBackPressed();
		Host.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(head.getString(R.string.msg_exit), shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.await(() -> !ask.isShowing());
		assertFalse(head.isFinishing());

		head.onBackPressed();
		// Waiting for a dialog other than ask ensures the positive button pressed next belongs to
		// the second prompt, not the dismissed one.
		Host.await(() -> ShadowDialog.getLatestDialog() != ask);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.await(head::isFinishing);
	}
}
