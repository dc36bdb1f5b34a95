/*
 * Lists the points of a route overlay as rows, each with two fixed icons and a text label. The
 * first row is labelled as the start, and every later row shows the title of the overlay item at
 * the same index. getItem returns null, so callers must read point data from the overlay itself,
 * and rows are recycled through a ViewHolder kept in the view tag.
 */
package com.valleren.travel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.valleren.travel.R;

/**
 *	步行路线详细结果列表
 *
 */

public class WalkSearchResultDetailAdapter extends BaseAdapter
{
	private Context context;
	/**
	 * Each overlay item is a point on the route: a walking or driving RouteOverlay, or a TransitOverlay.
	 */
	private ItemizedOverlay<OverlayItem> walkOverlay;
	
	public WalkSearchResultDetailAdapter(Context context, ItemizedOverlay<OverlayItem> walkOverlay)
	{
		this.context = context;
		this.walkOverlay = walkOverlay;
	}
	
	@Override
	public int getCount()
	{
		// An overlay of n items gives n - 1 rows. For 5 items, rows 0 to 3 appear and item 4 is
		// never listed.
		return walkOverlay.size() - 1;
	}

	@Override
	public Object getItem(int position)
	{
		return null;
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
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.bus_search_result_detail_listview_item, null);
			holder = new ViewHolder();
			holder.leftImg = (ImageView) convertView.findViewById(R.id.bus_search_result_detail_left_img);
			holder.rightImg = (ImageView) convertView.findViewById(R.id.bus_search_result_detail_right_img);
			holder.middleText = (TextView) convertView.findViewById(R.id.bus_search_result_detail_middle_text);
			convertView.setTag(holder);
		}
		else 
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// Row 0 gets the fixed start label instead of the title of overlay item 0. Both branches
		// set the same two icons, so only the text differs.
		if (position == 0) 
		{
			holder.leftImg.setImageResource(R.drawable.tran_go);
			holder.rightImg.setImageResource(R.drawable.triangle);
			holder.middleText.setText("起点");
		}
		else 
		{
			holder.leftImg.setImageResource(R.drawable.tran_go);
			holder.rightImg.setImageResource(R.drawable.triangle);
			holder.middleText.setText(walkOverlay.getItem(position).getTitle());
		}
			
		return convertView;
	}
	
	static class ViewHolder
	{
		ImageView leftImg;
		ImageView rightImg;
		TextView middleText;
	}
}
