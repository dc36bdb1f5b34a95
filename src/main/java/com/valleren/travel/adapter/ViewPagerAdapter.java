/*
 * Pages through ready-made views: each page's key object is the view itself, added to the
 * container when the page is shown and removed when it is paged away.
 */
package com.valleren.travel.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 *	表情面板的翻页，每页一个现成的View
 *
 */

public class ViewPagerAdapter extends PagerAdapter
{
	private ArrayList<View> pageViews;
	
	public ViewPagerAdapter(ArrayList<View> pageViews)
	{
		this.pageViews = pageViews;
	}
	
	@Override
	public int getCount()
	{
		return pageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		// True only for the very view that instantiateItem returned as the page's key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		container.addView(pageViews.get(position));
		return pageViews.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		// The view stays in pageViews, so the same instance is added again when the pager returns
		// to that page.
		container.removeView(pageViews.get(position));
	}
}
