/*
 * Binds train search results to list rows with departure and arrival times, the two stations, the
 * train code, a kind label and up to three price fields. The public static kindOf derives the kind
 * label from the first character of the train code. getView picks one of four price layouts
 * depending on which price fields are filled. Rows are reused through a ViewHolder kept in the
 * row's tag.
 */
package com.valleren.travel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valleren.travel.R;
import com.valleren.travel.model.TrainInfo;

import java.util.ArrayList;

public class TrainTicketAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<TrainInfo> list;
	public TrainTicketAdapter(Context context, ArrayList<TrainInfo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}
	static class ViewHolder
	{
		TextView startTime;
		TextView endTime;
		TextView startStation;
		TextView endStation;
		TextView price1;
		TextView price2;
		TextView price3;
		TextView trainName;
		TextView trainKind;
	}

	/**
	 * The train's kind, chosen from the first character of the train code, so the code must not be
	 * empty. The list rows and the train's stops screen show it.
	 */
	public static String kindOf(String trainname) {
		// String.subSequence returns a String, so equals against a one-letter string compares
		// text. For example, "G1234" and "D301" both give the high-speed label, "K511" and "N12"
		// share one label, and a code starting with a digit, such as "1461", falls to the last
		// branch.
		if(trainname.subSequence(0, 1).equals("D") || trainname.subSequence(0, 1).equals("G"))
		{
			return "高速动车";
		}
		else if(trainname.subSequence(0, 1).equals("Z"))
		{
			return "直达特快列车";
		}
		else if(trainname.subSequence(0, 1).equals("T"))
		{
			return "特快列车";
		}
		else if(trainname.subSequence(0, 1).equals("K"))
		{
			return "快速列车";
		}
		else if(trainname.subSequence(0, 1).equals("N"))
		{
			return "快速列车";
		}
		else if(trainname.subSequence(0, 1).equals("A") || trainname.subSequence(0, 1).equals("L"))
		{
			return "临时旅客列车";
		}
		else if(trainname.subSequence(0, 1).equals("Y"))
		{
			return "旅游列车";
		}
		else
		{
			return "普通列车";
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row is inflated and has its nine text views looked up; a recycled row gets
		// its holder back from the tag.
		if(convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.single_train_info, null);
			holder = new ViewHolder();
			holder.startTime = (TextView)convertView.findViewById(R.id.train_start_text);
			holder.endTime = (TextView)convertView.findViewById(R.id.train_finish_text);
			holder.startStation = (TextView)convertView.findViewById(R.id.train_from_text);
			holder.endStation = (TextView)convertView.findViewById(R.id.train_to_text);
			holder.price1 = (TextView)convertView.findViewById(R.id.train_ticket_level1_text);
			holder.price2 = (TextView)convertView.findViewById(R.id.train_ticket_level2_text);
			holder.price3 = (TextView)convertView.findViewById(R.id.train_ticket_level3_text);
			holder.trainName = (TextView)convertView.findViewById(R.id.train_name_text);
			holder.trainKind = (TextView)convertView.findViewById(R.id.train_kind_text);
			convertView.setTag(holder);
		}else
		{
			holder = (ViewHolder)convertView.getTag();
		}
		// Every text view is set on each call, so a recycled row never keeps another train's
		// times, stations, kind or name.
		holder.startTime.setText(list.get(position).getStartStationOut());
		holder.endTime.setText(list.get(position).getEndStationIn());
		holder.startStation.setText(list.get(position).getStartStationName());
		holder.endStation.setText(list.get(position).getEndStationName());
		holder.trainKind.setText(kindOf(list.get(position).getTrain()));
		// Only grade1 and grade2 with no single price fills two class prices. Only a single price
		// puts it in the middle field. Otherwise, if all three seat and sleeper prices exist, they
		// fill all three fields; any other train shows no prices.
		if(list.get(position).getPrice().equals("") && !list.get(position).getGrade1().equals("") && !list.get(position).getGrade2().equals(""))
		{
			// For example, an empty single price with grade1 "100" and grade2 "60" shows
			// "一等座:￥100" and "二等座:￥60" and leaves the third field blank.
			holder.price1.setText("一等座:￥" + list.get(position).getGrade1());
			holder.price2.setText("二等座:￥" + list.get(position).getGrade2());
			holder.price3.setText("");
		}
		else if(!list.get(position).getPrice().equals("") && list.get(position).getGrade1().equals("") && list.get(position).getGrade2().equals(""))
		{
			// The two side fields are cleared so that the single price stands alone in the middle
			// field.
			holder.price1.setText("");
			holder.price2.setText("票价:￥" + list.get(position).getPrice());
			holder.price3.setText("");
		}
		else if(!list.get(position).getHardSeat().toString().equals("") && !list.get(position).getSoftSleeper().toString().equals("") && !list.get(position).getHardSleeper().toString().equals(""))
		{
			// All three sleeper and seat values must be non-empty for this branch, and soft
			// sleeper fills the first field.
			holder.price1.setText("软卧:￥" + list.get(position).getSoftSleeper());
			holder.price2.setText("硬卧:￥" + list.get(position).getHardSleeper());
			holder.price3.setText("硬座:￥" + list.get(position).getHardSeat());
		}
		else
		{
			// All three fields are cleared because a recycled row would otherwise keep an earlier
			// train's prices.
			holder.price1.setText("");
			holder.price2.setText("");
			holder.price3.setText("");
		}
		holder.trainName.setText(list.get(position).getTrain());
		return convertView;
	}
	
}
