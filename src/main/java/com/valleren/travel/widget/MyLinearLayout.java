/*
 * A LinearLayout that reports each size change to one optional listener. Measuring and layout pass
 * through to LinearLayout unchanged.
 */
package com.valleren.travel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MyLinearLayout extends LinearLayout {
	
	private OnSizeChangedListener listener ; 
	
	public MyLinearLayout(Context context) {
		super(context);
	}
	
	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// super runs first, and then the listener gets the new and old sizes. The old sizes are 0
		// the first time the view gets a size.
		super.onSizeChanged(w, h, oldw, oldh);
		if(listener!=null){
			listener.onSizeChanged(w, h, oldw, oldh); 
		}
	}
	
	
	/**
	 * Only one listener is kept: a new one replaces the old one, and null stops the callbacks.
	 */
	public void setOnSizeChangedListener(OnSizeChangedListener listener){
		this.listener = listener ; 
	}
	
	public static interface OnSizeChangedListener{
		public void onSizeChanged(int w, int h, int oldw, int oldh);
	}

}
