/*
 * Runs the app as the launcher starts it. SplashActivity is given two seconds of main-looper time,
 * then HeadActivity is built from the intent the splash started. Once the label fills, the run
 * prints the label, each menu label with its enabled state, and the read-more text. It then draws
 * the decor view into a bitmap and writes it to target/head.png; the native graphics mode is what
 * makes that drawing produce real pixels. There are no assertions, so the run fails only on an
 * exception or a timeout.
 */
package com.jalbetix.sberbankconference;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stub.server.ConferenceServer;

/**
 * Starts the app as the launcher does, against the stand-in server, and shows the head screen:
 * mvn -q test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void start() throws Exception {
		ConferenceServer server = Host.start();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
		// Two seconds of looper time lets the splash fire its delayed start. Robolectric does not
		// launch the next activity itself, so the started intent is fed to a new HeadActivity by
		// hand.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		final HeadActivity head = Robolectric.buildActivity(HeadActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
		final TextView label = (TextView) head.findViewById(R.id.ahLabel);
		Host.await(() -> label.length() > 0);

		System.out.println(label.getText());
		int[] buttons = { R.id.ahBtnQuestionsLabel, R.id.ahBtnSchedulerLabel, R.id.ahBtnParticipantsLabel, R.id.ahBtnContactsLabel };
		for (int id : buttons) {
			TextView button = (TextView) head.findViewById(id);
			System.out.println("[" + button.getText() + "] " + (button.isEnabled() ? "enabled" : "disabled"));
		}
		System.out.println("[" + ((TextView) head.findViewById(R.id.ahBtnReadMore)).getText() + "]");

		View screen = head.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; a zero width or height would make
		// createBitmap throw.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/head.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("picture: target/head.png");
		server.stop();
	}
}
