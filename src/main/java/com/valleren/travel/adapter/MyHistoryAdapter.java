package com.valleren.travel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.valleren.travel.R;
import com.valleren.travel.db.manager.HistoryManager;
import com.valleren.travel.model.RestaurantInfo;

import java.util.ArrayList;

/**
 *	我的浏览历史列表，每行可删除
 *
 */

public class MyHistoryAdapter extends BaseAdapter
{
	private Context context;
	/**
	 * The same list MyHistoryActivity refills for each tab, so a deleted row leaves it too.
	 */
	private ArrayList<RestaurantInfo> list;
	private String accountId;
	private HistoryManager historyManager;
	
	public MyHistoryAdapter(Context context, ArrayList<RestaurantInfo> list, String accountId)
	{
		this.context = context;
		this.list = list;
		this.accountId = accountId;
		historyManager = new HistoryManager(context);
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
		// 删除这一条历史：先删库里该账号该店的记录，再从列表中去掉
		holder.deleteBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				historyManager.deleteItem(accountId, list.get(position).getRestaurantId());
				list.remove(position);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
	
	static class ViewHolder
	{
		TextView name;			//名称
		TextView location;		//地址
		Button deleteBtn;		//删除
	}
}
