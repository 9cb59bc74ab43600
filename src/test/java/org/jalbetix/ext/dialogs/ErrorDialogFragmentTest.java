/*
 * Checks that an ErrorDialogFragment shows a dialog set on it by hand. After the activity is
 * recreated, the fragment restored under the same tag is expected to have no dialog.
 */
package org.jalbetix.ext.dialogs;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ErrorDialogFragmentTest {

	@Test
	public void aFragmentTheSystemRecreatesShowsNothing() {
		ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
		ErrorDialogFragment error = new ErrorDialogFragment();
		error.setDialog(new Dialog(controller.get()));
		error.show(controller.get().getSupportFragmentManager(), "error");
		// Runs the pending show transaction now, so the dialog is on screen before the assertion.
		controller.get().getSupportFragmentManager().executePendingTransactions();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// recreate destroys and rebuilds the activity, and the fragment manager restores the
		// fragment by its tag without any setDialog call.
		controller.recreate();
		DialogFragment recreated = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("error");
		assertNull(recreated.getDialog());
	}
}
