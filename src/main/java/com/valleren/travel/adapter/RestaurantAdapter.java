/*
 * Binds restaurant entries to list rows showing a picture, name, one rating and a location text.
 * Each entry is an inner list whose first element alone is read, so none may be empty. Rows reuse
 * child views through a ViewHolder kept in the row's tag, and pictures load through a single
 * ImageLoader per adapter.
 */
package com.valleren.travel.adapter;

import android.content.Context;
import android.util.Log;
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

public class RestaurantAdapter extends BaseAdapter {
     
	private Context context;
	private ArrayList<ArrayList<RestaurantInfo>> listData;	//入口：饭点数组
	private ImageLoader mImageLoader ; //内存和本地缓存
	public  int count =0;
	
	@Override
	public int getCount() {
		return listData.size();
	}

	public RestaurantAdapter(Context context, ArrayList<ArrayList<RestaurantInfo>> listData) {
		this.context = context;
		this.listData = listData;
		 mImageLoader		= new ImageLoader(context);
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
		ImageView titleImg;		//饭点图片
		TextView  restName;		//饭点名字
		RatingBar restRatingBar;//饭点评分
		/**
		 * getView fills this field with the location text, not with a distance.
		 */
		TextView  restDist;		//饭点距离
		
	}
	
    @Override
	public View getView(int position, View convertView, ViewGroup parent) { 	
		ViewHolder  holder;	
		// Only a new row is inflated and has its child views looked up; a recycled one gets its
		// holder back from the row's tag.
		if (convertView == null){
			
			convertView = LayoutInflater.from(context).inflate(R.layout.restaurant_info_item, null);
			
			holder = new ViewHolder();
			/* 初始化内部控件 */
			holder.titleImg				= (ImageView)convertView.findViewById(R.id.rest_title_img);  
			holder.restName 			= (TextView)convertView.findViewById(R.id.rest_name);
			holder.restRatingBar 		= (RatingBar)convertView.findViewById(R.id.rest_ratingbar);
			holder.restDist	 			= (TextView)convertView.findViewById(R.id.rest_dist);
			convertView.setTag(holder);
			
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		//	从数组中取出饭点数据
		ArrayList<RestaurantInfo> list = listData.get(position);
		 
		
		/*------- 加载图片并且做缓存 -----------*/
		holder.titleImg.setImageResource(R.drawable.image_default);
		// The placeholder set before the load hides a recycled row's old picture until the loader
		// delivers this entry's image, whose path is appended to a fixed base address.
		String imgUrl = "http://www.travel-images.example/";
		imgUrl	+= list.get(0).getTitleImg(); 
		mImageLoader.DisplayImage(imgUrl, holder.titleImg, false);
		// This tags the image view, not the row, with its position, so the holder stored in the
		// row's tag stays in place.
		holder.titleImg.setTag(position);

		// Set on every call, so a recycled row never shows the rating of an earlier position.
		holder.restRatingBar.setRating(list.get(0).getIwom());
		
		String language = Locale.getDefault().getLanguage();
		// Chinese text is used for every locale when both English fields are empty. Otherwise only
		// a "zh" locale keeps the Chinese pair, and other locales get the English name and
		// location.
		if(list.get(0).getShopNameE().equals("") && list.get(0).getLocationE().equals(""))
		{
			holder.restName.setText(list.get(0).getShopName());
			holder.restDist	.setText(list.get(0).getLocation());
		}else{
			if(language.equals("zh"))
			{
				holder.restName.setText(list.get(0).getShopName());
				holder.restDist	.setText(list.get(0).getLocation());
			}else{
				holder.restName.setText(list.get(0).getShopNameE());
				holder.restDist	.setText(list.get(0).getLocationE());
			}
		}
		Log.d("list.get(0).getShopName() ", list.get(0).getShopNameE()+"....");
		Log.d("list.get(0).getLocationE() ", list.get(0).getLocationE()+"....");
		Log.d("list.get(0).getShopName() ", list.get(0).getShopName()+"....");
		Log.d("list.get(0).getLocation() ", list.get(0).getLocation()+"....");
		return convertView;
	}
}
