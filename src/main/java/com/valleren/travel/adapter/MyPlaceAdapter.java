/*
 * Shows a shop's name and address on each row with a delete button, and is shared by the
 * collection and history lists. A tap calls the subclass's deleteItem for the stored account and
 * the row's shop, then drops the row from the shared list and redraws. Rows are reused through a
 * ViewHolder.
 */
package com.valleren.travel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.valleren.travel.R;
import com.valleren.travel.model.RestaurantInfo;

import java.util.ArrayList;

/**
 *	我的收藏、我的浏览历史共用的列表，每行可删除；删哪张表由子类决定
 *
 */

public abstract class MyPlaceAdapter extends BaseAdapter
{
	private Context context;
	/**
	 * The same list MyCollectActivity or MyHistoryActivity refills for each tab, so a deleted row leaves it too.
	 */
	private ArrayList<RestaurantInfo> list;
	private String accountId;
	
	public MyPlaceAdapter(Context context, ArrayList<RestaurantInfo> list, String accountId)
	{
		this.context = context;
		this.list = list;
		this.accountId = accountId;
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
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_place, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.item_my_place_name);
			holder.location = (TextView) convertView.findViewById(R.id.item_my_place_location);
			holder.deleteBtn = (Button) convertView.findViewById(R.id.item_my_place_delete);
			convertView.setTag(holder);
		}
		else 
		{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(list.get(position).getShopName());
		holder.location.setText(list.get(position).getLocation());
		// 删除这一条：先删库里该账号该店的记录，再从列表中去掉
		holder.deleteBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The database delete runs first, while list.get(position) still finds this shop;
				// removing from the list first would delete the next shop's record.
				deleteItem(accountId, list.get(position).getRestaurantId());
				list.remove(position);
				// After row 2 of 5 is removed, the old rows 3 to 5 become 2 to 4 and get fresh
				// listeners when they are redrawn.
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
	
	/**
	 * Deletes this account's record of the shop from the subclass's table.
	 */
	protected abstract void deleteItem(String accountId, int restaurantId);
	
	static class ViewHolder
	{
		TextView name;			//名称
		TextView location;		//地址
		Button deleteBtn;		//删除
	}
}
