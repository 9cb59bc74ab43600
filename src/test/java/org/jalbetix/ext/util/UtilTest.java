/*
 * Checks the util helpers against concrete values. The areas covered are bit-mask locks,
 * string-to-number and Base64 conversion, rounding, distance between two coordinates, and empty
 * and even checks. They also include lookups that enable, fill or fetch views by id, input
 * watchers that flag bad email or phone text on the field, and a font setter keyed by short names.
 * View tests build a LinearLayout on the Robolectric application and give its children small
 * integer ids so that the helpers can find them.
 */
package org.jalbetix.ext.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.Collections;

import org.jalbetix.ext.factory.FontsFactory;
import org.jalbetix.extnative.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	@Test
	public void flagsLockAndUnlockOnlyWholeMasks() {
		Flags.Helper f = new Flags.Helper(UtilTest.class);
		// unlock takes several masks at once here; the lock after it sets R1 and R3 with one
		// combined mask.
		f.unlock(Flags.Registers.R1, Flags.Registers.R2, Flags.Registers.R3);
		f.lock(Flags.Registers.R1 | Flags.Registers.R3);
		assertTrue(f.islock(Flags.Registers.R1));
		assertFalse(f.islock(Flags.Registers.R2));
		// Unlocking R1 together with R2 is expected to leave R1 locked; only the single mask R1
		// frees it. R3, locked in the same call as R1, stays locked.
		f.unlock(Flags.Registers.R1 | Flags.Registers.R2);
		assertTrue(f.islock(Flags.Registers.R1));
		f.unlock(Flags.Registers.R1);
		assertFalse(f.islock(Flags.Registers.R1));
		assertTrue(f.islock(Flags.Registers.R3));
	}

	@Test
	public void castReadsNumbersHexAndJson() {
		// 0x1F is read as hex, 1*16 + 15 = 31. Input that is not a number gives the default, while
		// the one-argument form gives null instead.
		assertEquals(31, Cast.toInt("0x1F", 0));
		assertEquals(12, Cast.toInt("12", 0));
		// x1 lacks the 0 prefix, so it is not taken as hex, and the default 5 comes back.
		assertEquals(5, Cast.toInt("x1", 5));
		assertEquals(7, Cast.toInt(null, 7));
		assertNull(Cast.toInt("abc"));
		// A comma as the decimal separator is not accepted.
		assertNull(Cast.toDouble("1,5"));
		assertEquals("{\"a\":1}", Cast.fromPojo(Collections.singletonMap("a", 1)));
		// Non-ASCII text must come back unchanged after encoding and decoding; a null input
		// encodes to an empty string.
		assertEquals("дом", Cast.decodeBase64(Cast.encodeBase64("дом")));
		assertEquals("", Cast.encodeBase64(null));
	}

	@Test
	public void calcRoundsAndMeasuresDistance() {
		// 1.235 rounded half up to two places gives 1.24; a delta of 0 asks for an exact float
		// match.
		assertEquals(1.24f, Calc.round(1.235f, 2, BigDecimal.ROUND_HALF_UP), 0f);
		// Moscow to Saint Petersburg, about 634 km
		double d = Calc.distanceBetweenTwoPoints(37.6173, 55.7558, 30.3351, 59.9343);
		// Each point is given as longitude then latitude, and 2 km of slack is allowed around the
		// expected distance.
		assertEquals(634000, d, 2000);
		// one point twice: rounding takes the cosine just past 1 here
		assertEquals(0, Calc.distanceBetweenTwoPoints(37.6173, 55.0006, 37.6173, 55.0006), 1);
		assertEquals(180, Calc.radToDeg(Math.PI), 1e-9);
	}

	@Test
	public void isAndHelpAndAMate() {
		assertTrue(Is.empty((String) null));
		// Zero counts as empty for numbers.
		assertTrue(Is.empty(0));
		assertFalse(Is.even(new Object[] { 1 }));
		assertTrue(Is.even(new Object[] { 1, 2 }));
		// An empty array is not even, although its length is 0.
		assertFalse(Is.even(new Object[0]));

		LinearLayout root = new LinearLayout(RuntimeEnvironment.getApplication());
		TextView a = new TextView(root.getContext());
		a.setId(1);
		root.addView(a);
		// Ids 0 and 1 are passed, but only id 1 has a view here; that view must still end up
		// disabled.
		Help.setAllDisabled(root, 0, 1);
		assertFalse(a.isEnabled());
		Help.setAllEnabled(root, 1, 2);
		assertTrue(a.isEnabled());
		// The text comes from a string resource in the app package rather than this library's R,
		// and its English value is Vote.
		Help.setFormattedText(root, 1, com.jalbetix.sberbankconference.R.string.lb_vote);
		assertEquals("Vote", a.getText().toString());

		assertSame(a, AMate.$(root, 1, TextView.class));
		// A view of the wrong type gives null rather than a cast failure, and an id with no view
		// gives null too.
		assertNull(AMate.$(root, 1, EditText.class));
		assertNull(AMate.$(root, 0));
	}

	private static EditText edit() {
		return new EditText(RuntimeEnvironment.getApplication());
	}

	@Test
	public void watchersAcceptValidInputAndFlagTheRest() {
		EditText email = edit();
		EmailTextWatcher ew = new EmailTextWatcher(email);
		email.addTextChangedListener(ew);
		// setText fires the watcher, which puts the warning string on the field as its error.
		email.setText("not mail");
		assertEquals(email.getContext().getString(R.string.warn_email), email.getError().toString());
		assertFalse(ew.isValid());
		email.setText("user@example.com");
		assertEquals("user@example.com", ew.getValue());

		EditText basic = edit();
		PhoneBasicWatcher bw = new PhoneBasicWatcher(basic);
		basic.addTextChangedListener(bw);
		// After a valid ten-digit number, the short 999 is flagged, yet getValue still returns the
		// last valid number.
		basic.setText("9991234567");
		basic.setText("999");
		assertEquals(basic.getContext().getString(R.string.warn_phone_mobile_basic), basic.getError().toString());
		assertEquals("9991234567", bw.getValue());

		EditText mobile = edit();
		PhoneNumberFormattingTextWatcherValid mw = new PhoneNumberFormattingTextWatcherValid(mobile);
		mobile.addTextChangedListener(mw);
		// A number starting with 8 is flagged; the watcher accepts the +7 form.
		mobile.setText("89991234567");
		assertEquals(mobile.getContext().getString(R.string.warn_phone_mobile), mobile.getError().toString());
		mobile.setText("+79991234567");
		assertTrue(mw.isValid());
		assertEquals("+79991234567", mw.getValue());
	}

	@Test
	public void fontsFactorySetsTheFontOfEachKeyOnItsIds() {
		LinearLayout root = new LinearLayout(RuntimeEnvironment.getApplication());
		TextView bold = new TextView(root.getContext()), light = new TextView(root.getContext()), other = new TextView(root.getContext());
		bold.setId(1);
		light.setId(2);
		other.setId(3);
		root.addView(bold);
		root.addView(light);
		root.addView(other);
		Typeface before = other.getTypeface();

		// Arguments alternate a font key and a view id. The unknown key none leaves view 3 with
		// its original typeface.
		FontsFactory.setFonts(root, "hb", 1, "hl", 2, "none", 3);
		assertNotNull(bold.getTypeface());
		// hb and hl must give distinct typefaces, and the one for hl must differ from the default.
		assertNotSame(bold.getTypeface(), light.getTypeface());
		assertNotSame(before, light.getTypeface());
		assertSame(before, other.getTypeface());
	}
}
