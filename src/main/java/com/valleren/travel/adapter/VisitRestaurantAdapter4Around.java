/*
 * Lists nearby attractions, one row per group of records, and takes picture, name, rating and
 * distance from the first record of each group. The user's position comes from the "TravelStart"
 * shared preferences and the attraction's position from its record, with fixed fallback
 * coordinates for either side. GetDistance turns the two points into whole metres, and getView
 * shows that value in kilometres with one decimal. Name, location and the unit suffix switch
 * between Chinese and English by device language, and rows are recycled through a ViewHolder kept
 * in the view tag.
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
import com.valleren.travel.util.L;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 *	周边景点列表
 *
 */

public class VisitRestaurantAdapter4Around extends BaseAdapter
{
	private Context context;
	private ArrayList<ArrayList<RestaurantInfo>> listData;
	private ImageLoader mImageLoader;
	
	/**
	 * Earth radius in kilometres, so the central angle in radians times this gives kilometres.
	 */
	private static final double EARTH_RADIUS = 6378.137;
	
	public VisitRestaurantAdapter4Around(Context context, ArrayList<ArrayList<RestaurantInfo>> listData)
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
			convertView = LayoutInflater.from(context).inflate(R.layout.visit_restaurant_info_item, null);
			holder = new ViewHolder();
			holder.titleImg = (ImageView) convertView.findViewById(R.id.hotel_title_img);
			holder.hotelName = (TextView) convertView.findViewById(R.id.hotel_name);
			holder.hotelRedRatingBar = (RatingBar) convertView.findViewById(R.id.hotel_ratingbar);
			holder.hotelLocal = (TextView) convertView.findViewById(R.id.hotel_location);
			holder.hotelDistance = (TextView) convertView.findViewById(R.id.hotel_dist);
			convertView.setTag(holder);
		}
		else 
		{
			holder = (ViewHolder) convertView.getTag();
		}
		ArrayList<RestaurantInfo> list = listData.get(position);
		holder.titleImg.setImageResource(R.drawable.image_default);
		mImageLoader.DisplayImage("http://www.travel.example/" + list.get(0).getTitleImg(), holder.titleImg,false);
		holder.hotelName.setText(list.get(0).getShopName()+list.get(0).getTravelName());
		holder.hotelLocal.setText(list.get(0).getLocation());
		String start_latitude = "";
		String start_longtude = "";
		String end_latitude = "";
		String end_longtude = "";
		// Positions are stored as strings. A missing key yields the fallback string below, so
		// parseDouble gets a number either way as long as the stored values are numeric.
		SharedPreferences settings = context.getSharedPreferences("TravelStart", Context.MODE_PRIVATE);
		String str_mylatitude = "39.964897";
		String str_mylongitude = "116.35828";
		start_latitude = settings.getString("my_latitude", str_mylatitude);
		start_longtude = settings.getString("my_longitude", str_mylongitude);
		// When both ends fall back to the same point, for example with no saved position and no
		// record coordinates, the distance is 0 and the row reads 0.0.
		end_latitude = list.get(0).getLatitude();
		end_longtude = list.get(0).getLongitude();
		// 没有有效坐标时使用默认坐标
		if (end_latitude.equals("0.0") || end_latitude.equals("0") || end_latitude.equals(""))
		{
			end_latitude = str_mylatitude;
		}
		if (end_longtude.equals("0.0") || end_longtude.equals("0") || end_longtude.equals(""))
		{
			end_longtude =str_mylongitude;
		}
		
		L.d("ssssssssssss"+""+start_latitude+"|"+start_longtude+"|"+end_latitude+"|"+end_longtude);
		double juli = GetDistance(Double.parseDouble(start_latitude), Double
				.parseDouble(start_longtude), Double.parseDouble(end_latitude),
				Double.parseDouble(end_longtude));
		Log.d("---------------------------",""+juli);
		// The metre value passes through its string form into a float and is divided by 1000. For
		// example, 1234 metres gives 1.234 km, which the "##0.0" pattern prints as 1.2.
		float metres = Float.parseFloat(juli+"");
		float km = metres/1000;
		
		DecimalFormat decimal = new DecimalFormat("##0.0");
		String kmText = decimal.format(km);
		String language = Locale.getDefault().getLanguage();
		// English text and the "km" suffix are used only when at least one English field is set
		// and the device language is not "zh". Every other case shows Chinese text with the
		// Chinese kilometre suffix.
		if (list.get(0).getShopNameE().equals("")&& list.get(0).getLocationE().equals(""))
		{
			holder.hotelName.setText(list.get(0).getShopName()+list.get(0).getTravelName());
			holder.hotelLocal.setText(list.get(0).getLocation());
			holder.hotelDistance.setText(kmText+"公里");
		}
		else 
		{
			if (language.equals("zh"))
			{
				holder.hotelName.setText(list.get(0).getShopName()+list.get(0).getTravelName());
				holder.hotelLocal.setText(list.get(0).getLocation());
				holder.hotelDistance.setText(kmText+"公里");
			}
			else 
			{
				holder.hotelName.setText(list.get(0).getShopNameE()+list.get(0).getTravelNameE());
				holder.hotelLocal.setText(list.get(0).getLocationE());
				holder.hotelDistance.setText(kmText+"km");
			}
		}
		// The rating is set for each row, so a recycled row never keeps the previous record's
		// stars.
		holder.hotelRedRatingBar.setRating(list.get(0).getIwom());
		
		return convertView;
	}
	
	/**
	 * Computes great-circle distance with the haversine formula on a sphere of EARTH_RADIUS
	 * kilometres, taking degrees as input. The result is scaled to tenths of a metre, rounded to a
	 * long and then integer-divided by 10, so it returns whole metres with the last tenth cut off.
	 * For example, 1.23456 km becomes 12345.6, rounds to 12346 and ends as 1234.0.
	 */
	public static double GetDistance(double lat1, double lng1, double lat2,
			double lng2) {
		double radLat1 = rad(lat1);
		double radLat2 = rad(lat2);
		double a = radLat1 - radLat2;
		double b = rad(lng1) - rad(lng2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;
		s = Math.round(s * 10000) / 10;
		return s ;
	}
	 /**
	  * Converts degrees to radians; for example, 180 becomes pi.
	  */
	 private static double rad(double d)
	  {
	    return d * Math.PI / 180.0D;
	  }
	static class ViewHolder
	{
		ImageView titleImg;
		TextView hotelName;
		RatingBar hotelRedRatingBar;
		TextView hotelLocal;
		TextView hotelDistance;
	}
}
