/*
 * Lists the comments saved on this device, each row giving the commented place and the comment
 * text, with rows reused through a ViewHolder; unlike MyPlaceAdapter, its rows have no delete
 * button.
 */
package com.valleren.travel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valleren.travel.R;
import com.valleren.travel.model.CommentItem;

import java.util.ArrayList;

/**
 *	我的评论列表（本机保存的评论）
 *
 */

public class MyCommentAdapter extends BaseAdapter
{
	private Context context;
	/**
	 * The same list MyCommentActivity refills for each tab.
	 */
	private ArrayList<CommentItem> list;
	/**
	 * Kept as given; CommentManager has no way to delete a comment, so rows are only shown.
	 */
	private String accountId;
	
	public MyCommentAdapter(Context context, ArrayList<CommentItem> list, String accountId)
	{
		this.context = context;
		// Stored by reference; changes the activity makes appear after the adapter is notified.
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
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		if (convertView == null)
		{
			// Inflated only for a new row; a recycled row returns its two text views from the tag.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_comment, null);
			holder = new ViewHolder();
			holder.shopName = (TextView) convertView.findViewById(R.id.item_my_comment_shop_name);
			holder.content = (TextView) convertView.findViewById(R.id.item_my_comment_content);
			convertView.setTag(holder);
		}
		else 
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// Both texts are set on every bind, so a reused row never keeps the previous comment.
		holder.shopName.setText(list.get(position).getShopName());
		holder.content.setText(list.get(position).getContent());
		return convertView;
	}
	
	static class ViewHolder
	{
		TextView shopName;		//评论的地点
		TextView content;		//评论内容
	}
}
