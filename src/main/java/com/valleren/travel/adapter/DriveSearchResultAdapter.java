/*
 * Lists the plans of one driving route search as numbered rows. The first line gives the plan's
 * total distance, and the second gives every step description of the plan run together. Rows are
 * reused through a ViewHolder kept in each view's tag.
 */
package com.valleren.travel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.valleren.travel.R;

/**
 *	驾车路线搜索结果列表
 *
 */

public class DriveSearchResultAdapter extends BaseAdapter
{
	private Context context;
	private  MKDrivingRouteResult driveRoute;
	
	public DriveSearchResultAdapter(Context context, MKDrivingRouteResult driveRoute)
	{
		this.context = context;
		// Held by reference and read again on each getCount and getView call.
		this.driveRoute = driveRoute;
	}
	
	@Override
	public int getCount()
	{
		// One row for each driving plan the search returned.
		return driveRoute.getNumPlan();
	}

	@Override
	public Object getItem(int position)
	{
		return driveRoute.getPlan(position);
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
		// Only a fresh row is inflated; a recycled one returns its holder from the tag.
		if (convertView == null)
		{
			// Uses the transit result's row layout and view ids.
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
		String distance=driveRoute.getPlan(position).getDistance()+"";
		// A plan of 12000 m shows as "总距离:12000m".
		String topString="总距离:"+distance+"m";
		// Rows are numbered from 1.
		holder.numberText.setText(position + 1 + "");
		holder.topText.setText(topString);
		// A plan whose one route has the steps "A" and "B" shows "AB"; a plan with no routes
		// leaves the line empty.
		String bottomString = "";
		// Every step text of every route in the plan is joined, without separators, into one line.
		for(int i=0;i<driveRoute.getPlan(position).getNumRoutes();i++){
			for(int j=0;j<driveRoute.getPlan(position).getRoute(i).getNumSteps();j++){
			        bottomString+=driveRoute.getPlan(position).getRoute(i).getStep(j).getContent();
			}
		}
		holder.bottomText.setText(bottomString);
		return convertView;
	}

	static class ViewHolder
	{
		TextView numberText;
		TextView topText;
		TextView bottomText;
	}
}
