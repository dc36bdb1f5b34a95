/*
 * Lists the subregions of a place, one text row for each CityNameCode, reusing rows through a
 * ViewHolder kept in each view's tag.
 */
package com.valleren.travel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valleren.travel.R;
import com.valleren.travel.model.CityNameCode;

import java.util.ArrayList;
import java.util.Locale;

/**
 *	下级地区列表
 *
 */

public class CityListAdapter extends BaseAdapter
{
	private Context context;
	private ArrayList<CityNameCode> list;
	
	public CityListAdapter(Context context, ArrayList<CityNameCode> list)
	{
		this.context = context;
		// Held by reference, so the caller's later changes to the list appear once the adapter is
		// notified.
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		if (convertView == null)
		{
			// Inflated only for a new row; a recycled row returns its text view from the holder.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_city_list, null);
			holder = new ViewHolder();
			holder.cityName = (TextView) convertView.findViewById(R.id.item_city_list_name);
			convertView.setTag(holder);
		}
		else 
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// As on CityChoosePageActivity's title, only "zh" shows the Chinese name.
		if (Locale.getDefault().getLanguage().equals("zh"))
		{
			holder.cityName.setText(list.get(position).getName());
		}
		else 
		{
			// Every language other than Chinese, French and English alike, shows getNameEn.
			holder.cityName.setText(list.get(position).getNameEn());
		}
		return convertView;
	}
	
	static class ViewHolder
	{
		TextView cityName;
	}
}
