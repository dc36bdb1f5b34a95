/*
 * Builds a title-less dialog whose content is a horizontal row holding an indeterminate spinner
 * and the message.
 */
package com.valleren.travel.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A waiting dialog: a spinning progress bar beside the given message.
 */
public class LXProgressDialog extends Dialog {

	public LXProgressDialog(Context context, String message) {
		super(context);
		// This has to come before setContentView, or the window rejects the feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 16dp converted to pixels by screen density, e.g. 32 px at density 2; it is used around
		// the row and between the spinner and the text.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(pad, pad, pad, pad);
		layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText(message);
		text.setTextSize(16);
		text.setPadding(pad, 0, 0, 0);
		layout.addView(text);
		setContentView(layout);
	}
}
