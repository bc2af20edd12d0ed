/*
 * Stand-in for Google Play services (com.google.android.gms.common), which is not served: the
 * stand-in services (push, maps) are always present, so the check reports SUCCESS. Written from
 * the app's callers.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlayServicesUtil {

	private GooglePlayServicesUtil() {
	}

	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}

	/** No dialog for SUCCESS; otherwise a plain dialog saying the services are missing. */
	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		if (errorCode == ConnectionResult.SUCCESS)
			return null;
		return new AlertDialog.Builder(activity)
				.setMessage("Les services Google Play sont indisponibles (" + errorCode + ").")
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
