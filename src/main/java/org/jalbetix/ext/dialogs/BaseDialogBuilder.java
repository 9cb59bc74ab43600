/*
 * Gathers a dialog's settings for a subclass before showing it. Texts, the request code and the
 * outside-touch flag go into args, which becomes the fragment's arguments. Tag and cancelable are
 * held in fields and applied in show. The self-typed parameter T lets every setter return the
 * subclass, so a chain can keep calling subclass methods.
 */
package org.jalbetix.ext.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * Collects a dialog's texts and settings as the fragment's arguments, then shows it under its tag.
 */
public abstract class BaseDialogBuilder<T extends BaseDialogBuilder<T>> {
	static final String ARG_TITLE = "title";
	static final String ARG_MESSAGE = "message";
	static final String ARG_REQUEST_CODE = "request_code";
	static final String ARG_TOUCH_OUTSIDE = "cancelable_oto";

	protected final Context context;
	protected final FragmentManager fm;
	protected final Bundle args = new Bundle();
	private String tag = "dialog";
	private boolean cancelable = true;

	protected BaseDialogBuilder(Context context, FragmentManager fm) {
		this.context = context;
		this.fm = fm;
	}

	protected T setText(String arg, int resId) {
		// getText resolves the resource now and keeps any styling as a CharSequence. An unknown id
		// throws Resources.NotFoundException.
		args.putCharSequence(arg, context.getText(resId));
		return self();
	}

	public T setRequestCode(int requestCode) {
		args.putInt(ARG_REQUEST_CODE, requestCode);
		return self();
	}

	public T setTag(String tag) {
		this.tag = tag;
		return self();
	}

	public T setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
		return self();
	}

	public T setCancelableOnTouchOutside(boolean cancelable) {
		args.putBoolean(ARG_TOUCH_OUTSIDE, cancelable);
		return self();
	}

	@SuppressWarnings("unchecked")
	private T self() {
		return (T) this;
	}

	protected <D extends DialogFragment> D show(D dialog) {
		// Arguments go on before show, because setArguments is refused once the fragment is added.
		dialog.setArguments(args);
		dialog.setCancelable(cancelable);
		// Without setTag every dialog shares the tag "dialog".
		dialog.show(fm, tag);
		return dialog;
	}
}
