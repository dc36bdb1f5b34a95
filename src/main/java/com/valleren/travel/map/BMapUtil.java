package com.valleren.travel.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class BMapUtil {

	/**
	 * Draws a view that sits in no window (such as a map popup's text) into a bitmap of its own
	 * preferred size.
	 */
	public static Bitmap getBitmapFromView(View view) {
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
