package com.jalbetix.sberbankconference;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;

import org.jalbetix.ext.factory.FontsFactory;

/**
 * Shows the splash screen, then opens HeadActivity and finishes itself, so Back does not return to
 * the splash.
 */
public class SplashActivity extends Activity {

	// Display time of the splash screen, in milliseconds
	private final int SPLASH_DISPLAY_LENGHT = 2000;

	@Override
	public void onCreate(Bundle icicle) {

		super.onCreate(icicle);
		setContentView(R.layout.activity_splash);

		// Lock rotation if it is set in configuration
		if (this.getResources().getBoolean(R.bool.portrait_only)) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		FontsFactory.setFont("hl",
				getWindow().getDecorView(), R.id.asLabel);

		// The callback still runs if the user leaves during the 2000 ms delay.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				/* Open the head screen. */
				Intent mainIntent = new Intent(SplashActivity.this,
						HeadActivity.class);
				SplashActivity.this.startActivity(mainIntent);
				SplashActivity.this.finish();
			}
		}, SPLASH_DISPLAY_LENGHT);
	}
}
