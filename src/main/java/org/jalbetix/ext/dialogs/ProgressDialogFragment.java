package org.jalbetix.ext.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import java.util.HashMap;
import java.util.Map;

/**
 * A progress dialog shared by the queries of one activity: it shows on the first query and goes
 * when the last one ends, counted by DialogCount.
 */
public class ProgressDialogFragment extends DialogFragment {
	// Touched on the UI thread only.
	private static final Map<Activity, ProgressDialogFragment> shown = new HashMap<Activity, ProgressDialogFragment>();

	private DialogCount count;

	public static ProgressDialogBuilder createBuilder(Context context, FragmentManager fm) {
		return new ProgressDialogBuilder(context, fm);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setTitle(args.getCharSequence(BaseDialogBuilder.ARG_TITLE));
		dialog.setMessage(args.getCharSequence(BaseDialogBuilder.ARG_MESSAGE));
		dialog.setIndeterminate(true);
		// A tap outside dismisses the dialog unless the builder turned it off.
		dialog.setCanceledOnTouchOutside(args.getBoolean(BaseDialogBuilder.ARG_TOUCH_OUTSIDE, true));
		return dialog;
	}

	/**
	 * Called by DialogCount when the last query ends; the next query shows a new dialog.
	 */
	@Override
	public void dismiss() {
		// Frees the activity's slot so the next show makes a new dialog.
		shown.values().remove(this);
		super.dismiss();
	}

	public static class ProgressDialogBuilder extends BaseDialogBuilder<ProgressDialogBuilder> {

		protected ProgressDialogBuilder(Context context, FragmentManager fm) {
			super(context, fm);
		}

		public ProgressDialogBuilder setTitle(int titleId) {
			setText(ARG_TITLE, titleId);
			return this;
		}

		public ProgressDialogBuilder setMessage(int messageId) {
			setText(ARG_MESSAGE, messageId);
			return this;
		}

		public void show(Activity activity, int code) {
			// One dialog per activity: a later query only counts up the one already shown.
			ProgressDialogFragment dialog = shown.get(activity);
			if (dialog != null) {
				dialog.count.add();
				return;
			}
			dialog = new ProgressDialogFragment();
			dialog.count = new DialogCount(dialog);
			// Registered before show, so a second query in the same pass finds it.
			shown.put(activity, dialog);
			show(dialog);
		}

		/**
		 * May be called from the network thread, so the release is posted to the UI thread.
		 */
		public void dismiss(final Activity activity, int code) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ProgressDialogFragment dialog = shown.get(activity);
					// No dialog for the activity means nothing to release.
					if (dialog != null)
						dialog.count.release();
				}
			});
		}
	}
}
