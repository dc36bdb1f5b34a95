/*
 * A GridView that ignores its parent's height limit, so it measures every row and sizes itself to
 * its full content.
 */
package com.valleren.travel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 测量时按内容展开全部高度的GridView
 */
public class MyGridView extends GridView{

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView(Context context) {
		super(context);
	}
	
	public MyGridView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthSpec, int heightSpec) {
		 // Integer.MAX_VALUE >> 2 is 536870911, which fits in the 30-bit size field of a
		 // MeasureSpec. AT_MOST with that bound lets the grid take the height of all its rows.
		 int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthSpec, expandSpec);
	}
}
