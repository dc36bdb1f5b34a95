/*
 * Shows a train's stops as a table: the first row is a fixed header, and each later row shows one
 * stop's station name, arrival, departure and stop time. Every index past the header is shifted by
 * one, so getCount adds the header row, and getItem and getView read list element position − 1.
 */
package com.valleren.travel.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valleren.travel.R;
import com.valleren.travel.model.TrainStationInfo;

import java.util.ArrayList;

public class TrainTicketDetailAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<TrainStationInfo> list;
	public TrainTicketDetailAdapter(Context context, ArrayList<TrainStationInfo> list) {
		this.context = context;
		this.list = list;
	}

	// 第一行为表头
	@Override
	public int getCount() {
		Log.d("list size ticket", list.size()+"");
		return list.size()+1;
	}

	@Override
	public Object getItem(int position) {
		// The header row has no stop behind it, so position 0 returns null. With three stops,
		// positions 1 to 3 return elements 0 to 2.
		return position == 0 ? null : list.get(position-1);
	}

	@Override
	public long getItemId(int position) {
		// Every row, the header included, reports id 0.
		return 0;
	}
	static class ViewHolder
	{
		TextView inTime;
		TextView outTime;
		TextView stationName;
		TextView stopTime;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.ticket_detail_listview_item, null);
			holder = new ViewHolder();
			holder.stationName = (TextView)convertView.findViewById(R.id.ticket_detail_station_text);
			holder.inTime = (TextView)convertView.findViewById(R.id.ticket_detail_intime_text);
			holder.outTime = (TextView)convertView.findViewById(R.id.ticket_detail_outtime_text);
			holder.stopTime = (TextView)convertView.findViewById(R.id.ticket_detail_stoptime_text);
			convertView.setTag(holder);
		}else
		{
			holder = (ViewHolder)convertView.getTag();
		}
		// The header and the stop rows share one layout, so a recycled view can serve either. Both
		// branches set all four texts to overwrite what the view showed before.
		if(position == 0)
		{
			holder.stationName.setText("车站");
			holder.inTime.setText("到达");
			holder.outTime.setText("发车");
			holder.stopTime.setText("停留");  
		}
		else
		{
			holder.stationName.setText(list.get(position-1).getStationName());
			holder.inTime.setText(list.get(position-1).getInTime());
			holder.outTime.setText(list.get(position-1).getOutTime());
			holder.stopTime.setText(list.get(position-1).getStopTime());
		}
		return convertView;
	}
	
}
