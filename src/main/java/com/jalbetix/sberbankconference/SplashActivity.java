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

	private final Handler handler = new Handler();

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

		handler.postDelayed(new Runnable() {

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

	@Override
	protected void onDestroy() {
		// Leaving the splash during the delay: the head screen is not opened after all.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
