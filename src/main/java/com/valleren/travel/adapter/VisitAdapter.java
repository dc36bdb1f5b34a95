/*
 * Feeds a list view with one row per group of attraction records, and only the first record of
 * each group is shown. getView recycles rows through a ViewHolder kept in the view tag. It puts a
 * placeholder picture in place before the shared ImageLoader fills in the real one, and it picks
 * Chinese or English text from the device language.
 */
package com.valleren.travel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.image.ImageLoader;
import com.valleren.travel.R;
import com.valleren.travel.model.RestaurantInfo;

import java.util.ArrayList;
import java.util.Locale;

/**
 *	景点列表
 *
 */

public class VisitAdapter extends BaseAdapter
{
	private Context context;
	/**
	 * Each inner list must hold at least one record, because getView reads index 0 and throws on
	 * an empty one.
	 */
	private ArrayList<ArrayList<RestaurantInfo>> listData;
	private ImageLoader mImageLoader;
	
	public VisitAdapter(Context context, ArrayList<ArrayList<RestaurantInfo>> listData)
	{
		this.context = context;
		this.listData = listData;
		mImageLoader = new ImageLoader(context);
	}
	
	@Override
	public int getCount()
	{
		return listData.size();
	}

	public ImageLoader getImageLoader()
	{
		return mImageLoader;
	}
	
	@Override
	public Object getItem(int position)
	{
		return listData.get(position);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.restaurant_info_item, null);
			holder = new ViewHolder();
			holder.titleImg = (ImageView) convertView.findViewById(R.id.rest_title_img);
			holder.restName = (TextView) convertView.findViewById(R.id.rest_name);
			holder.restRatingBar = (RatingBar) convertView.findViewById(R.id.rest_ratingbar);
			holder.restDist = (TextView) convertView.findViewById(R.id.rest_dist);
			holder.distance = (TextView) convertView.findViewById(R.id.restaurant_dist);
			convertView.setTag(holder);
		}
		else 
		{
			holder = (ViewHolder) convertView.getTag();
		}
		ArrayList<RestaurantInfo> list = listData.get(position);
		// A recycled row still shows its earlier picture, so the placeholder goes in first and the
		// loader then fills in this row's image.
		holder.titleImg.setImageResource(R.drawable.image_default);
		mImageLoader.DisplayImage("http://www.travel.example/" + list.get(0).getTitleImg(), holder.titleImg,false);
		holder.restRatingBar.setRating(list.get(0).getIwom());
		String language = Locale.getDefault().getLanguage();
		// Chinese name and location are used when both the English shop name and the English
		// location are empty. Otherwise the device language decides: "zh" picks the Chinese fields
		// and any other language picks the English ones.
		if (list.get(0).getShopNameE().equals("")&& list.get(0).getLocationE().equals(""))
		{
			holder.restName.setText(list.get(0).getTravelName());
			holder.restDist.setText(list.get(0).getLocation());
		}
		else 
		{
			if (language.equals("zh"))
			{
				holder.restName.setText(list.get(0).getTravelName());
				holder.restDist.setText(list.get(0).getLocation());
			}
			else 
			{
				holder.restName.setText(list.get(0).getTravelNameE());
				holder.restDist.setText(list.get(0).getLocationE());
			}
		}
		// A non-empty distance is shown with a metre suffix. An empty one clears the field so a
		// recycled row drops its old text.
		if (!list.get(0).getDistance().toString().equals(""))
		{
		holder.distance.setText("直线距离:"+list.get(0).getDistance().toString()+"m");
		}
		else
		{
			holder.distance.setText("");
		}
		return convertView;
	}
	
	static class ViewHolder
	{
		ImageView titleImg;
		TextView restName;
		RatingBar restRatingBar;
		TextView restDist;
		TextView distance;			//游览景点离当前位置距离
	}
}
