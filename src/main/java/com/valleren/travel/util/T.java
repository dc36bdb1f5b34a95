/*
 * Shows the given text in a short Toast with one static call.
 */
package com.valleren.travel.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts.
 */
public class T {

	public static void shortT(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
