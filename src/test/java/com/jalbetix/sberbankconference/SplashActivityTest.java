/*
 * Checks that SplashActivity shows the app name, starts nothing before two seconds of main-looper
 * time have passed, and then starts HeadActivity and finishes itself.
 */
package com.jalbetix.sberbankconference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Test
	public void showsLabelThenOpensHeadAfterTwoSeconds() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(splash.getString(R.string.app_name), ((TextView) splash.findViewById(R.id.asLabel)).getText().toString());

		// Right after setup nothing has been started, because the start is delayed on the main
		// looper.
		assertEquals(null, shadowOf(splash).getNextStartedActivity());

		// Advancing the looper clock two seconds runs the delayed task.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(HeadActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}
}
