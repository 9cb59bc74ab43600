/*
 * Stand-in for Google Play services' GooglePlayServicesUtil (not served by any registry): this
 * device has no Play services, and there is no dialog that could install them.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public class GooglePlayServicesUtil {

	public static int isGooglePlayServicesAvailable(Context context) {
		// A fixed code for any context; Play services checks the device.
		return ConnectionResult.SERVICE_MISSING;
	}

	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		return null;
	}
}
