/*
 * Thin wrappers over android.util.Log; String.valueOf turns a null message into "null" text.
 */
package com.valleren.travel.util;

import android.util.Log;

/**
 * Logging under the app's tag.
 */
public class L {

	private static final String TAG = "travel";

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
