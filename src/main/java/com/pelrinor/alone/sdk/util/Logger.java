/*
 * Writes debug and error lines under the ZeyuSDK tag; String.valueOf turns a null message into the
 * text null rather than passing null to Log.
 */
package com.pelrinor.alone.sdk.util;

import android.util.Log;

public class Logger {
	private static final String TAG = "ZeyuSDK";

	public static boolean isDebug = false;

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void error(Exception e) {
		Log.e(TAG, String.valueOf(e.getMessage()), e);
	}
}
