/*
 * Builds an AlertDialog from the arguments a SimpleDialogBuilder collected: title, message, the
 * two optional button texts, the request code and the outside-touch flag. Each button press is
 * forwarded with the request code to the hosting activity if it implements ISimpleDialogListener.
 * Because everything lives in the arguments, the fragment framework can rebuild the dialog from
 * them.
 */
package org.jalbetix.ext.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * A dialog with a title, a message and up to two buttons; a press reaches the host activity's
 * ISimpleDialogListener with the request code.
 */
public class SimpleDialogFragment extends DialogFragment {
	private static final String ARG_POSITIVE = "positive";
	private static final String ARG_NEGATIVE = "negative";

	public static SimpleDialogBuilder createBuilder(Context context, FragmentManager fm) {
		return new SimpleDialogBuilder(context, fm);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		// getInt gives 0 when setRequestCode was never called, so listeners see 0 for such
		// dialogs.
		final int requestCode = args.getInt(BaseDialogBuilder.ARG_REQUEST_CODE);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setTitle(args.getCharSequence(BaseDialogBuilder.ARG_TITLE))
				.setMessage(args.getCharSequence(BaseDialogBuilder.ARG_MESSAGE));
		// A button is added only when its text was set. With neither set, the dialog closes only
		// by back or outside touch, if it is cancelable.
		if (args.containsKey(ARG_POSITIVE)) {
			builder.setPositiveButton(args.getCharSequence(ARG_POSITIVE), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The activity is read at click time rather than captured, so a recreated host
					// still gets the call. A host without the interface gets nothing, and the
					// dialog just closes.
					if (getActivity() instanceof ISimpleDialogListener)
						((ISimpleDialogListener) getActivity()).onPositiveButtonClicked(requestCode);
				}
			});
		}
		if (args.containsKey(ARG_NEGATIVE)) {
			builder.setNegativeButton(args.getCharSequence(ARG_NEGATIVE), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (getActivity() instanceof ISimpleDialogListener)
						((ISimpleDialogListener) getActivity()).onNegativeButtonClicked(requestCode);
				}
			});
		}
		Dialog dialog = builder.create();
		// The flag defaults to true when setCancelableOnTouchOutside was not called.
		dialog.setCanceledOnTouchOutside(args.getBoolean(BaseDialogBuilder.ARG_TOUCH_OUTSIDE, true));
		return dialog;
	}

	public static class SimpleDialogBuilder extends BaseDialogBuilder<SimpleDialogBuilder> {

		protected SimpleDialogBuilder(Context context, FragmentManager fm) {
			super(context, fm);
		}

		public SimpleDialogBuilder setTitle(int titleId) {
			setText(ARG_TITLE, titleId);
			return this;
		}

		public SimpleDialogBuilder setMessage(int messageId) {
			setText(ARG_MESSAGE, messageId);
			return this;
		}

		public SimpleDialogBuilder setPositiveButtonText(int textId) {
			setText(ARG_POSITIVE, textId);
			return this;
		}

		public SimpleDialogBuilder setNegativeButtonText(int textId) {
			setText(ARG_NEGATIVE, textId);
			return this;
		}

		public DialogFragment show() {
			// A new fragment on each call, so one builder can show several dialogs with the same
			// arguments.
			return show(new SimpleDialogFragment());
		}
	}
}
