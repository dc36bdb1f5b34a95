/*
 * Shows the plans of one transit route search as numbered rows, each giving the plan's total
 * distance in meters and its ride summary; inflated rows are reused through a ViewHolder kept in
 * the view's tag.
 */
package com.valleren.travel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.MKTransitRouteResult;
import com.valleren.travel.R;

/**
 *	公交、地铁路线搜索结果列表
 *
 */

public class BusSearchResultAdapter extends BaseAdapter
{
	private Context context;
	private MKTransitRouteResult transitRoute;
	
	public BusSearchResultAdapter(Context context, MKTransitRouteResult transitRoute)
	{
		this.context = context;
		// The result is kept by reference; getCount and getView read it again on every call.
		this.transitRoute = transitRoute;
	}
	
	@Override
	public int getCount()
	{
		// One row for each transit plan the search returned.
		return transitRoute.getNumPlan();
	}

	@Override
	public Object getItem(int position)
	{
		return transitRoute.getPlan(position);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		if (convertView == null)
		{
			// Only a fresh row is inflated and its three text views looked up; a recycled row
			// brings them back from its tag.
			convertView = LayoutInflater.from(context).inflate(R.layout.bus_search_result_listview_item, null);
			holder = new ViewHolder();
			holder.numberText = (TextView) convertView.findViewById(R.id.bus_search_result_number_text);
			holder.topText = (TextView) convertView.findViewById(R.id.bus_search_result_item_textview_top);
			holder.bottomText = (TextView) convertView.findViewById(R.id.bus_search_result_item_textview_bottom);
			convertView.setTag(holder);
		}
		else 
		{
			holder = (ViewHolder) convertView.getTag();
		}
		String distance=transitRoute.getPlan(position).getDistance()+"";
		// A plan of 3500 m shows as "总距离:3500m".
		String topString="总距离:"+distance+"m";
		// Rows are numbered from 1.
		holder.numberText.setText(position + 1 + "");
		holder.topText.setText(topString);
		// The plan's own summary of how to ride it.
		holder.bottomText.setText(transitRoute.getPlan(position).getContent());
		return convertView;
	}

	static class ViewHolder
	{
		TextView numberText;
		TextView topText;
		TextView bottomText;
	}
}
