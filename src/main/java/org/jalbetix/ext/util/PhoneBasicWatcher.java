/*
 * Checks an EditText after every edit against exactly ten digits. A failing edit shows an error,
 * and a passing one stores the text for getValue.
 */
package org.jalbetix.ext.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import org.jalbetix.ext.App;
import org.jalbetix.extnative.R;

public class PhoneBasicWatcher implements TextWatcher, IWatcherValidator {

	private final String TEMPLATE = "^[0-9]{10}$";
	private EditText editor;
	private String	 phone = null;

	public PhoneBasicWatcher(EditText et) {
		super();
		this.editor = et;
	}

	public String getValue() {
		return this.phone;
	}

	public boolean isValid() {
		// Reads the EditText's current text, not the Editable passed in; "5551234567" passes,
		// "555-123-4567" fails.
		return ((editor.getText().toString() == null) ? false : editor.getText()
				.toString().matches(TEMPLATE));
	}

	@Override
	public void afterTextChanged(Editable s) {
		// A failing edit leaves phone at the last accepted number.
		if (!isValid())
			editor.setError(App.getAppContext().getString(
					R.string.warn_phone_mobile_basic));
		else
			this.phone = s.toString();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// nothing
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// nothing
	}

}
