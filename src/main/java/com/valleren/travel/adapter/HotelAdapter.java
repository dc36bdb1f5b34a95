/*
 * Binds a list of hotel entries to list rows, each showing a picture, name, address, two ratings
 * and the distance from the last saved position. Each entry is an inner list, and only its first
 * element is read, so no inner list may be empty. getView reuses inflated rows through a
 * ViewHolder kept in the row's tag and loads pictures through one shared ImageLoader. It also
 * reads the saved coordinates from shared preferences and measures the distance with GetDistance,
 * a great-circle formula that returns whole meters.
 */
package com.valleren.travel.adapter;

import android.content.Context;
import android.content.SharedPreferences;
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

public class HotelAdapter extends BaseAdapter {
     
	private Context context;
	/**
	 * Each outer element is one row, and getCount, getItem and getView all index it by position.
	 */
	private ArrayList<ArrayList<RestaurantInfo>> listData;	//入口：酒店数组
	private ImageLoader mImageLoader ; //内存和本地缓存 
	
	public HotelAdapter(Context context, ArrayList<ArrayList<RestaurantInfo>> listData) {
		this.context = context;
		this.listData = listData;
 		// One loader per adapter, so every row of this list loads its picture through the same
 		// instance.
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
		TextView hotelLocal;	//地址
		TextView hotelDistance;	//距离
		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder  holder;
		
		// A null convertView means no row is available for reuse, so one is inflated and its child
		// views are cached in a holder; recycled rows then skip the findViewById lookups.
		if (convertView == null){
			
			convertView = LayoutInflater.from(context).inflate(R.layout.hotel_info_item, null);
			
			holder = new ViewHolder();
			/* 初始化内部控件 */
			holder.titleImg					= (ImageView)convertView.findViewById(R.id.hotel_title_img);  
			holder.hotelName 				= (TextView)convertView.findViewById(R.id.hotel_name);
			holder.hotelYellowStartsRatingBar= (RatingBar)convertView.findViewById(R.id.hotel_startsbar);
			holder.hotelRedRatingBar 		= (RatingBar)convertView.findViewById(R.id.hotel_ratingbar);
			holder.hotelLocal 				= (TextView)convertView.findViewById(R.id.hotel_location);
			holder.hotelDistance	 		= (TextView)convertView.findViewById(R.id.hotel_dist);
			convertView.setTag(holder);
			
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		//	从数组中取出酒店数据
		ArrayList<RestaurantInfo> list = listData.get(position);
   	
		/*------- 加载图片并且做缓存 -----------*/
		holder.titleImg.setImageResource(R.drawable.image_default);
		// The placeholder set just before this hides the picture a recycled row still shows from
		// an earlier position until the loader delivers this hotel's image. The entry's image path
		// is appended to a fixed base address.
		String imgUrl = "http://www.travel-images.example/";
		imgUrl	+= list.get(0).getTitleImg(); 
		mImageLoader.DisplayImage(imgUrl, holder.titleImg, false);
		
		//获取当前点的经纬度及酒店经纬度	
		SharedPreferences pref = context.getSharedPreferences("TravelStart", Context.MODE_PRIVATE);
		// Both stored values must parse as doubles. Without a saved position the same fallback
		// point as the other lists' is used.
		String my_latitude = pref.getString("my_latitude", "39.964897");		//恢复上次存入的经纬度
		String my_longitude = pref.getString("my_longitude", "116.35828");
		// Stays 0 when the hotel has no coordinates, so such rows show a distance of 0.0.
		double distance = 0;
		// Both shop coordinates must be non-empty. A non-numeric value in either of them, or in
		// the saved position, makes parseDouble throw NumberFormatException.
		if(!list.get(0).getLatitude().equals("") && !list.get(0).getLongitude().equals(""))
		{
			double latitude = Double.parseDouble(my_latitude);
			double longitude = Double.parseDouble(my_longitude);
			double shopLatitude = Double.parseDouble(list.get(0).getLatitude());
			double shopLongitude = Double.parseDouble(list.get(0).getLongitude());
			distance = GetDistance(latitude,longitude,shopLatitude,shopLongitude);		//计算出当前位置与该酒店的距离
		}
		Log.d("---------------------------", ""+distance);
		
		// Meters are turned into kilometers through a float. For example, 1234.0 meters gives
		// 1.234, which the pattern "##0.0" formats as "1.2"; it always keeps one digit before the
		// point, so 0 becomes "0.0".
		float km = Float.parseFloat("" + distance) / 1000;
		DecimalFormat df = new DecimalFormat("##0.0");
		String kmText = df.format(km);
		// The language code picks the text set below. When the English name and the English
		// location are both empty, the Chinese fields and the "公里" unit are used for every locale.
		// Otherwise a "zh" locale gets the Chinese fields, and any other locale gets the English
		// ones with "km", even if only one of the two English fields is filled.
		String language = Locale.getDefault().getLanguage();
		
	/*------- 对字符串的判断 ----------*/
		if(list.get(0).getShopNameE().equals("") && list.get(0).getLocationE().equals(""))
		{
			holder.hotelName.setText(list.get(0).getShopName());
			holder.hotelLocal.setText(list.get(0).getLocation());
			holder.hotelDistance.setText(kmText + "公里");
		}else{
		
			if(language.equals("zh"))
			{
				holder.hotelName.setText(list.get(0).getShopName());
				holder.hotelLocal.setText(list.get(0).getLocation());
				holder.hotelDistance.setText(kmText + "公里");
			}else{
				holder.hotelName.setText(list.get(0).getShopNameE());
				holder.hotelLocal.setText(list.get(0).getLocationE());
				holder.hotelDistance.setText(kmText+"km");
			}
		}
		// Both ratings come from the first entry and are set on every call, so a recycled row
		// never keeps the ratings of an earlier position.
		holder.hotelRedRatingBar		.setRating(list.get(0).getIwom());
		holder.hotelYellowStartsRatingBar	.setRating(list.get(0).getDegree());
 
		return convertView;
	}
	
	/**
	 * The radius is in kilometers, so the central angle in GetDistance times this value is a
	 * length in kilometers before it is turned into meters.
	 */
	private static final double EARTH_RADIUS = 6378.137;  
    /**
     * Degrees to radians; for example, 180 gives π.
     */
    private static double rad(double d) {  
        return d * Math.PI / 180.0;  
    }  
      
    // 返回两点间距离（米）
    public static double GetDistance(double lat1, double lng1, double lat2,  
            double lng2) {  
        // Haversine form: a and b are the latitude and longitude differences in radians, and s
        // becomes the central angle, 2·asin of the square root of sin²(a/2) +
        // cos(lat1)·cos(lat2)·sin²(b/2).
        double radLat1 = rad(lat1);  
        double radLat2 = rad(lat2);  
        double a = radLat1 - radLat2;  
        double b = rad(lng1) - rad(lng2);  
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)  
                + Math.cos(radLat1) * Math.cos(radLat2)  
                * Math.pow(Math.sin(b / 2), 2)));  
        s = s * EARTH_RADIUS;  
        // round gives a long count of tenths of meters, and the integer division by 10 drops the
        // last digit, leaving whole meters. For example, 1.23456 km gives 12345.6, which rounds to
        // 12346 and becomes 1234.
        s = Math.round(s * 10000) / 10;  
        return s;  
    }  
    
}
