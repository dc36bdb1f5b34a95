/*
 * Binds the comments of a detail screen to rows showing the commenter, time, star rating and text,
 * reusing rows through a ViewHolder.
 */
package com.valleren.travel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.valleren.travel.R;
import com.valleren.travel.model.CommentItem;

import java.util.ArrayList;

/**
 *	详情页的评论列表
 *
 */

public class CommentAdapter extends BaseAdapter
{
	private ArrayList<CommentItem> list;
	private Context context;
	
	/**
	 * Here the list comes before the context, unlike the other adapters' constructors.
	 */
	public CommentAdapter(ArrayList<CommentItem> list, Context context)
	{
		this.list = list;
		this.context = context;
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
			// The views are looked up once, when a row is first inflated; a recycled row returns
			// them from its tag.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_comment, null);
			holder = new ViewHolder();
			holder.userName = (TextView) convertView.findViewById(R.id.item_comment_user_name);
			holder.time = (TextView) convertView.findViewById(R.id.item_comment_time);
			holder.degree = (RatingBar) convertView.findViewById(R.id.item_comment_ratingbar);
			holder.content = (TextView) convertView.findViewById(R.id.item_comment_content);
			convertView.setTag(holder);
		}
		else 
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field is set on each bind, so a recycled row keeps nothing of the comment it held
		// before.
		CommentItem item = list.get(position);
		holder.userName.setText(item.getUserName());
		holder.time.setText(item.getTime());
		// The item's degree is set on the rating bar as the star count, unchanged.
		holder.degree.setRating(item.getDegree());
		holder.content.setText(item.getContent());
		return convertView;
	}
	
	static class ViewHolder
	{
		TextView userName;		//评论人
		TextView time;			//评论时间
		RatingBar degree;		//评分
		TextView content;		//评论内容
	}
}
