/*
 * Checks a progress dialog builder that keeps one dialog per activity and tracks the queries it
 * shows by id. Shows for ids 1 and 2 give a single visible dialog with the given title. Dismissing
 * id 1 from another thread leaves that dialog up, and dismissing id 2 closes it. A later show
 * creates a new dialog.
 */
package org.jalbetix.ext.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;

import com.jalbetix.sberbankconference.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ProgressDialogFragmentTest {

	@Test
	public void oneDialogPerActivityGoesWhenTheLastQueryEnds() throws Exception {
		final FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		final ProgressDialogFragment.ProgressDialogBuilder pd = ProgressDialogFragment.createBuilder(a, a.getSupportFragmentManager())
				.setMessage(R.string.msg_progress).setTitle(R.string.lb_update);
		pd.show(a, 1);
		pd.show(a, 2);
		// Showing is expected to be posted to the main looper, so the looper is idled before the
		// latest dialog is read.
		ShadowLooper.idleMainLooper();
		Dialog shown = ShadowDialog.getLatestDialog();
		assertTrue(shown.isShowing());
		assertEquals(a.getString(R.string.lb_update), shadowOf(shown).getTitle().toString());

		// The dismiss for id 1 runs off the main thread, as a network callback would; join waits
		// for it to return before the looper is idled to run anything it posted.
		Thread network = new Thread(() -> pd.dismiss(a, 1));
		network.start();
		network.join();
		ShadowLooper.idleMainLooper();
		assertTrue(shown.isShowing());

		pd.dismiss(a, 2);
		ShadowLooper.idleMainLooper();
		assertFalse(shown.isShowing());

		pd.show(a, 3);
		ShadowLooper.idleMainLooper();
		// Once the last query has ended, the old dialog is not reused: id 3 gets a fresh one.
		assertNotSame(shown, ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
