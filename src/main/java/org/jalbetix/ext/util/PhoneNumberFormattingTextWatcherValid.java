/*
 * Checks an EditText after every edit against a plus sign followed by eleven digits. A failing
 * edit shows an error, and a passing one stores the text for getValue.
 */
package org.jalbetix.ext.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import org.jalbetix.ext.App;
import org.jalbetix.extnative.R;

public class PhoneNumberFormattingTextWatcherValid implements TextWatcher, IWatcherValidator {

	/**
	 * A plus, a first digit 1–9, then exactly ten digits: "+15551234567" passes, while
	 * "+05551234567" and "15551234567" fail.
	 */
	private final String TEMPLATE = "^\\+[1-9]{1}[0-9]{10}$";
	
	private EditText editor;
	private String	 phone = null;

	public PhoneNumberFormattingTextWatcherValid(EditText et) {
		super();
		this.editor = et;
	}

	public String getValue() {
		return this.phone;
	}

	/**
	 * A failing edit leaves phone at its last accepted value.
	 */
	public synchronized void afterTextChanged(Editable s) {
		if (!isValid()) {
			editor.setError(App.getAppContext().getString(
					R.string.warn_phone_mobile));
		} else
			this.phone = s.toString();
	}

	public boolean isValid() {
		return ((editor.getText().toString() == null) ? false
				: editor.getText().toString().matches(TEMPLATE));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// nothing
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// nothing
	}

}
