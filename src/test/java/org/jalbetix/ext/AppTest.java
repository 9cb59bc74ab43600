/*
 * Tests App's static helpers under Robolectric: properties with defaults, preferences of several
 * kinds, a user stored as JSON until exit, toasts and resource strings, release of the current
 * activity, and device checks.
 */
package org.jalbetix.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;

import com.jalbetix.sberbankconference.R;

import org.jalbetix.ext.auth.STATUS;
import org.jalbetix.ext.auth.User;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	@Test
	public void readsTheSettingsOfAppProperties() {
		assertEquals("conference.db", App.getProp("db.name"));
		// A missing key gives "" or the given default.
		assertEquals("", App.getProp("no.such"));
		assertEquals("x", App.getProp("no.such", "x"));
	}

	@Test
	public void preferencesAreWrittenReadAndRemoved() {
		// writePrefs takes key-value pairs, and an argument list of odd length is refused with
		// false.
		assertTrue(App.writePrefs("a", 1, "b", true));
		assertFalse(App.writePrefs("odd"));
		// Values are read back as strings, so 1 gives "1" and true gives "true". A missing key
		// read with a type gives the default, here 5.
		assertEquals("1", App.getPref("a", false));
		assertEquals("true", App.getPref("b", String.class, ""));
		assertEquals(Integer.valueOf(5), App.getPref("none", Integer.class, 5));

		// The duplicate "x" is stored once and read back as "x".
		assertTrue(App.writePrefAsSet("set", "x", "x"));
		assertEquals("x", App.getPref("set", true));

		User u = new User();
		u.setStatus(STATUS.LOCKED);
		assertTrue(App.writePrefAsJson("json", u));
		assertEquals(STATUS.LOCKED, App.getPref("json", new User()).getStatus());

		assertTrue(App.removePref("a"));
		assertEquals("d", App.getPref("a", "d"));
	}

	@Test
	public void theUserIsKeptAsJsonUntilExit() {
		User u = new User();
		u.setStatus(STATUS.ACTIVATED);
		App.setUser(u);
		// After auth the user is in APP_USER as JSON. saveUser writes changes made through
		// getUser_2, and exit clears the auth state and leaves a user with status NEW.
		App.auth();
		assertEquals(STATUS.ACTIVATED, App.getPref(App.APP_USER, new User()).getStatus());

		App.getUser_2().setStatus(STATUS.REGISTERED);
		assertTrue(App.saveUser());
		assertEquals(STATUS.REGISTERED, App.getPref(App.APP_USER, new User()).getStatus());

		App.exit();
		assertFalse(App.isAuth());
		assertEquals(STATUS.NEW, App.getUser_2().getStatus());
	}

	@Test
	public void messagesAndResourceStrings() {
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		App.showMessage(a, "no", "answer");
		// The message from the activity form is read only after idling the main looper, while the
		// resource-id form is read at once. The two words are joined with a space.
		ShadowLooper.idleMainLooper();
		assertEquals("no answer", ShadowToast.getTextOfLatestToast());
		App.showMessage(R.string.lb_vote);
		assertEquals("Vote", ShadowToast.getTextOfLatestToast());
		assertEquals("Vote", App.getResStr(R.string.lb_vote));
	}

	@Test
	public void theCurrentActivityIsReleasedOnlyByItself() {
		FragmentActivity first = Robolectric.buildActivity(FragmentActivity.class).get();
		FragmentActivity second = Robolectric.buildActivity(FragmentActivity.class).get();
		App.setCurrentActivity(second);
		// Releasing an activity that is not the current one leaves the current activity in place.
		App.releaseCurrentActivity(first);
		assertSame(second, App.getCurrenActivity());
		App.releaseCurrentActivity(second);
		assertNull(App.getCurrenActivity());
	}

	@Test
	public void deviceFacts() {
		assertTrue(App.isNetworkAvaible());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
		assertTrue(App.checkPermission(Manifest.permission.INTERNET));
		assertFalse(App.checkPermission(Manifest.permission.CAMERA));
		// With no accounts or phone number set, both come back as empty strings.
		assertEquals("", App.getEmail());
		assertEquals("", App.getPhone());
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		assertTrue(App.isCallAvaible());
		// 2048 blocks of 4096 bytes: 8 MB in all
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2048, 0, 0);
		// With 8 MB free, 7 passes and 8 fails, so a need equal to the free space counts as not
		// enough.
		assertTrue(App.isSpaceEnough(7));
		assertFalse(App.isSpaceEnough(8));
		assertFalse(App.isMyServiceRunning(App.class));
		// Google Play services report as unavailable under Robolectric.
		assertFalse(App.isGoogleServiceAvaible(Robolectric.buildActivity(FragmentActivity.class).setup().get()));
	}
}
