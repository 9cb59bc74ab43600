/*
 * Validates an EditText as an email address after every edit. A failing edit marks the field with
 * an error message, and the last accepted text is kept for getValue and isValid.
 */
package org.jalbetix.ext.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.widget.EditText;

import org.jalbetix.ext.App;
import org.jalbetix.extnative.R;

public class EmailTextWatcher implements TextWatcher, IWatcherValidator {
	private EditText editer;	
	private String validEmail;
	
	public EmailTextWatcher(EditText et) {
		super();
		this.editer = et;
	}
	
	public String getValue() {
		return this.validEmail;
	}

	public boolean isValid() {
		return !Is.empty(this.validEmail);
	}
			
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		Is_Valid_Email(s);
	}

	/**
	 * validEmail goes back to null on any failure, so isValid turns false as soon as the text
	 * stops matching.
	 */
	public void Is_Valid_Email(Editable edt) {
		if (edt.toString() == null) {
			editer.setError(App.getAppContext().getString(R.string.warn_email));
			validEmail = null;
		} else if (!isEmailValid(edt.toString())) {
			editer.setError(App.getAppContext().getString(R.string.warn_email));
			validEmail = null;
		} else {
			validEmail = edt.toString();
		}
	}

	/**
	 * Requires the whole string to match the platform email pattern, so surrounding spaces fail.
	 */
	boolean isEmailValid(CharSequence email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
	
}
