/*
 * Feeds the province and city grid: one text cell for each CityInfo, named by its spell or its
 * Chinese name depending on the current locale, with cells reused through a ViewHolder.
 */
package com.valleren.travel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valleren.travel.R;
import com.valleren.travel.model.CityInfo;

import java.util.ArrayList;
import java.util.Locale;

/**
 *	首页省市网格
 *
 */

public class CityInfoAdapter extends BaseAdapter
{
	private Context context;
	private ArrayList<CityInfo> list;
	
	public CityInfoAdapter(Context context, ArrayList<CityInfo> list)
	{
		this.context = context;
		// The list is held by reference, not copied, so later changes to it show after
		// notifyDataSetChanged.
		this.list = list;
	}
	
	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position serves as the id, so ids follow the list order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		if (convertView == null)
		{
			// A new cell is inflated only when no recycled one is offered; otherwise its holder
			// comes back from the tag.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_city_info, null);
			holder = new ViewHolder();
			holder.cityName = (TextView) convertView.findViewById(R.id.item_city_info_name);
			convertView.setTag(holder);
		}
		else 
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// The language is the default locale's, which HomePage switches between Chinese and
		// English: English shows the spell, any other language the Chinese name.
		if (Locale.getDefault().getLanguage().equals("en"))
		{
			holder.cityName.setText(list.get(position).getSpell());
		}
		else 
		{
			holder.cityName.setText(list.get(position).getName());
		}
		return convertView;
	}
	
	static class ViewHolder
	{
		TextView cityName;
	}
}
