/*
 * A GridView that defaults to two columns, has a transparent selector, and measures to the full
 * height of its content.
 */
package com.valleren.travel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.valleren.travel.R;

/**
 * 重写gridview
 */
public class NoScrollGridView extends GridView
{
	private int numColumns;
	public NoScrollGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public NoScrollGridView(Context context)
	{
		super(context);
		init();
	}
	
	public NoScrollGridView(Context context,int numColumns)
	{
		super(context);
		// The column count is set before init runs, so init sees it. The other constructors leave
		// it at 0.
		this.numColumns = numColumns;
		init();
	}

	public NoScrollGridView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	private void init()
	{
		// A count of 0 becomes 2. So the other constructors, and this one called with 0, give two
		// columns and override an XML numColumns. Negative values, such as GridView.AUTO_FIT (-1),
		// pass through.
		if(numColumns == 0){
			numColumns = 2;
		}
		setNumColumns(numColumns);
		setSelector(R.color.transparent);
		setCacheColorHint(getResources().getColor(R.color.default_circle_indicator_page_color));
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// This uses the same unbounded AT_MOST height spec as MyGridView, which makes the grid
		// show every row.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
