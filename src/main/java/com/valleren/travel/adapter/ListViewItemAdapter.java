/*
 * Shows each string of a list as one text row, reusing rows through a ViewHolder kept in the
 * view's tag.
 */
package com.valleren.travel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valleren.travel.R;

import java.util.List;

/**
 *	筛选弹出框中的文字列表（分类、排序）
 *
 */

public class ListViewItemAdapter extends BaseAdapter
{
	private Context context;
	private List<String> list;
	
	public ListViewItemAdapter(Context context, List<String> list)
	{
		this.context = context;
		// The caller's list, not a copy; a row's text is exactly the string at its position.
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
			// A row is inflated only when none is offered for reuse; its text view is then found
			// once and kept in the holder.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_listview_text, null);
			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.item_listview_text);
			convertView.setTag(holder);
		}
		else 
		{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.text.setText(list.get(position));
		return convertView;
	}
	
	static class ViewHolder
	{
		TextView text;
	}
}
