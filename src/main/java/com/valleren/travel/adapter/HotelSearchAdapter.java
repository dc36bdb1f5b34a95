/*
 * Binds hotel search results to list rows using the same row layout as the hotel list, showing
 * picture, name, address and two ratings but no distance. Only the first element of each inner
 * list is read, so every inner list needs at least one entry. Rows are reused through a ViewHolder
 * kept in the row's tag, and pictures load through one ImageLoader per adapter.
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

public class HotelSearchAdapter extends BaseAdapter {
     
	private Context context;
	private ArrayList<ArrayList<RestaurantInfo>> listData;	//入口：酒店数组
	private ImageLoader mImageLoader ; //内存和本地缓存 
	
	public HotelSearchAdapter(Context context, ArrayList<ArrayList<RestaurantInfo>> listData) {
		this.context = context;
		this.listData = listData;
 		mImageLoader		= new ImageLoader(context);
	}
	
	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
	 
		ImageView titleImg;		//酒店图片
		TextView hotelName;		//酒店名字
		RatingBar hotelYellowStartsRatingBar;	//黄星（小）
		RatingBar hotelRedRatingBar;			//红心（大）
		/**
		 * There is no distance field. This adapter never binds the layout's distance view, so it
		 * keeps whatever the inflated layout gives it.
		 */
		TextView hotelLocal;	//地址
		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder  holder;
		
		// Child views are inflated and looked up only for a new row; a recycled row gets its
		// holder back from its tag.
		if (convertView == null){
			
			convertView = LayoutInflater.from(context).inflate(R.layout.hotel_info_item, null);
			
			holder = new ViewHolder();
			/* 初始化内部控件 */
			holder.titleImg					= (ImageView)convertView.findViewById(R.id.hotel_title_img);  
			holder.hotelName 				= (TextView)convertView.findViewById(R.id.hotel_name);
			holder.hotelYellowStartsRatingBar= (RatingBar)convertView.findViewById(R.id.hotel_startsbar);
			holder.hotelRedRatingBar 		= (RatingBar)convertView.findViewById(R.id.hotel_ratingbar);
			holder.hotelLocal 				= (TextView)convertView.findViewById(R.id.hotel_location);
			convertView.setTag(holder);
			
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		//	从数组中取出酒店数据
		ArrayList<RestaurantInfo> list = listData.get(position);
   	
		/*------- 加载图片并且做缓存 -----------*/
		holder.titleImg.setImageResource(R.drawable.image_default);
		// The default image set first covers a recycled row's old picture until the loader sets
		// this entry's image, whose address is a fixed base plus the entry's image path.
		String imgUrl = "http://www.travel-images.example/";
		imgUrl	+= list.get(0).getTitleImg(); 
		mImageLoader.DisplayImage(imgUrl, holder.titleImg, false);
	 	
		// A "zh" locale gets the Chinese name and location. Other locales get the English pair
		// unless both English fields are empty, in which case the Chinese pair is used anyway.
		String language = Locale.getDefault().getLanguage();
		
	/*------- 对字符串的判断 ----------*/
		if(list.get(0).getShopNameE().equals("") && list.get(0).getLocationE().equals(""))
		{
			holder.hotelName.setText(list.get(0).getShopName());
			holder.hotelLocal.setText(list.get(0).getLocation());
		}else{
		
			if(language.equals("zh"))
			{
				holder.hotelName.setText(list.get(0).getShopName());
				holder.hotelLocal.setText(list.get(0).getLocation());
			}else{
				holder.hotelName.setText(list.get(0).getShopNameE());
				holder.hotelLocal.setText(list.get(0).getLocationE());
			}
		}
		// Both ratings are set on every call, so recycled rows never keep ratings from an earlier
		// position.
		holder.hotelRedRatingBar		.setRating(list.get(0).getIwom());
		holder.hotelYellowStartsRatingBar	.setRating(list.get(0).getDegree());
 
		return convertView;
	}
	
}
