/*
 * Shows a random list of nearby food, hotel or visit places, chosen by the "kind" intent extra,
 * and lets the user pull to fetch a new set. onCreate loads a cached list, builds the adapter for
 * the kind and fires the matching getRandom request. The same request runs on a background thread
 * on each pull refresh. Each request parses the JSON reply and posts a message to handler. On the
 * main thread, handler sorts the places by distance from the saved position through getSortList
 * and GetDistance, rebuilds the adapter and ends the refresh. Tapping a row stores its coordinates
 * and opens the detail screen for the kind.
 */
package com.valleren.travel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.valleren.travel.R;
import com.valleren.travel.adapter.HotelAdapter;
import com.valleren.travel.adapter.VisitRestaurantAdapter4Around;
import com.valleren.travel.api.HttpApi;
import com.valleren.travel.login.LoginManager;
import com.valleren.travel.model.RestaurantInfo;
import com.valleren.travel.util.FileUtil;
import com.valleren.travel.util.L;
import com.valleren.travel.util.RequestListener;
import com.valleren.travel.util.SortUtil;
import com.valleren.travel.util.TixaException;
import com.valleren.travel.widget.PushListView;
import com.valleren.travel.widget.TopBar;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShakeFoodActivity extends Activity {
	/**
	 * Cache location passed to FileUtil.getFile and to every setAdater call; all three kinds use
	 * the same path.
	 */
	private static String PRO_CACHE_PATH = "";
	/**
	 * Static, so the latest sorted reply is shared by every instance and outlives the activity;
	 * handler replaces it only when a message carries a non-null list.
	 */
	private static ArrayList<RestaurantInfo> tempData = new ArrayList<RestaurantInfo>();
	/**
	 * Flat list of places: the cache on start, then replaced by each reply in handler case 1.
	 */
	private ArrayList<RestaurantInfo> mydata;
	/**
	 * Rows handed to the adapters, built by formatList with one inner list per place.
	 */
	private ArrayList<ArrayList<RestaurantInfo>> listData;
	private Context context;
	private PushListView listview;
	private VisitRestaurantAdapter4Around adapter;
	private HotelAdapter hotelAdapter;
	private String cityCode;
	private TextView dialogText;
	/**
	 * One of "food", "hotel" or "visit"; it picks the adapter, request, top bar and detail screen.
	 * Any other value leaves both adapters null.
	 */
	private String kind;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shake_food);
		context = this;
		kind = getIntent().getExtras().getString("kind");
		listview = (PushListView) findViewById(R.id.listview);
		SharedPreferences pre = getSharedPreferences("TravelStart", MODE_PRIVATE);
		// City sent with every random request; "0" when no start city was saved.
		cityCode = pre.getString("start_city", "0");
		L.d("*************" + cityCode);

		dialogText = (TextView) this.findViewById(R.id.dialogText);

		// Starts from the cached list so the screen has content while the request runs; a null
		// read becomes an empty list.
		mydata = (ArrayList<RestaurantInfo>) FileUtil
				.getFile(PRO_CACHE_PATH);
		if (mydata == null) {
			mydata = new ArrayList<RestaurantInfo>();
		}
		// With nothing cached, the header is put into state REFRESHING before the first request returns.
		if (mydata == null || mydata.size() == 0) {
			listview.state = PushListView.REFRESHING;
			listview.changeHeaderViewByState();
		}
		listData = formatList(mydata);
		// food and visit share the restaurant adapter and hotel has its own; both take the same
		// rows from formatList.
		if (kind.equals("food")) {
			adapter = new VisitRestaurantAdapter4Around(ShakeFoodActivity.this,
					listData);
			listview.setAdater(adapter, PRO_CACHE_PATH);
		} else if (kind.equals("hotel")) {
			hotelAdapter = new HotelAdapter(ShakeFoodActivity.this,
					listData);
			listview.setAdater(hotelAdapter, PRO_CACHE_PATH);
		}else if (kind.equals("visit")) {
			adapter = new VisitRestaurantAdapter4Around(ShakeFoodActivity.this,
					listData);
			listview.setAdater(adapter, PRO_CACHE_PATH);
		}

		// The footer is hidden; new data arrives through the header refresh set up below.
		listview.setFootVisible(View.GONE);

		listview.setonRefreshListener(new PushListView.OnRefreshListener() {
			public void onRefresh() {
				// The request starts off the main thread, and its result reaches the views only
				// through handler.
				new Thread() {
					public void run() {
						String kind = getIntent().getExtras().getString("kind");
						if (kind.equals("food")) {
							getRandomFood();
						} else if (kind.equals("hotel")) {
							getRandomHotel();
						}else if (kind.equals("visit")) {
							getRandomVisit();
						}

					}
				}.start();
			}
		});

		// 设置点击列表项跳转事件
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				if (kind.equals("food")) {
					intent.setClass(ShakeFoodActivity.this,
							RestaurantDetailIntroduceActivity.class);
				} else if (kind.equals("hotel")) {
					intent.setClass(ShakeFoodActivity.this,
							HotelDetailIntroduceActivity.class); 
				} else if (kind.equals("visit")) {
					intent.setClass(ShakeFoodActivity.this,
							VisitDetailIntroduceActivity.class);
				}
				// Rows hold one place each, and the clicked position maps to listData index
				// position - 1, so tapping position 1 opens listData.get(0). The id is turned into
				// a String for the extra.
				intent.putExtra("id", listData.get(position - 1).get(0)
						.getRestaurantId() + "");
				// The detail's map and navigation go to the place stored here, as from the other lists.
				SharedPreferences.Editor editor = getSharedPreferences("TravelStart", MODE_PRIVATE).edit();
				editor.putString("to_latitude", listData.get(position - 1).get(0).getLatitude());
				editor.putString("to_longitude", listData.get(position - 1).get(0).getLongitude());
				editor.commit();
				startActivity(intent);
			}
		});

		initTopBar();

		// The first request runs as soon as the screen is built, whether or not a cache was found.
		String kind = getIntent().getExtras().getString("kind");
		if (kind.equals("food")) {
			getRandomFood();
		} else if (kind.equals("hotel")) {
			getRandomHotel();
		} else if(kind.equals("visit")){
			getRandomVisit();
		}
	}
	
	/**
	 * Sets the three top bar texts and the backgrounds for the kind. The left button goes back,
	 * and the right one creates a LoginManager for this activity. Any other kind leaves the texts
	 * and backgrounds as the layout set them.
	 */
	public void initTopBar(){
		TopBar top = (TopBar) this.findViewById(R.id.topbar);
		Resources re = getResources();
		String kind = getIntent().getExtras().getString("kind");
		if(kind.equals("food")){//美食
			top.setLeftText(re.getString(R.string.fanhui));
			top.setLeftBackground(R.drawable.food_navi_left);
			top.setTitle(re.getString(R.string.yaoyiyao));
			top.setTitleBackground(R.drawable.food_navi_middle);
			top.setRightText(re.getString(R.string.wode));
			top.setRightBackground(R.drawable.food_navi_right);
		}else if(kind.equals("hotel")){//酒店
			top.setLeftText(re.getString(R.string.fanhui));
			top.setLeftBackground(R.drawable.hotel_navi_left);
			top.setTitle(re.getString(R.string.yaoyiyao));
			top.setTitleBackground(R.drawable.hotel_navi_middle);
			top.setRightText(re.getString(R.string.wode));
			top.setRightBackground(R.drawable.hotel_navi_right);
		}else if(kind.equals("visit")){//游玩
			top.setLeftText(re.getString(R.string.fanhui));
			top.setLeftBackground(R.drawable.visit_navi_left);
			top.setTitle(re.getString(R.string.yaoyiyao));
			top.setTitleBackground(R.drawable.visit_navi_middle);
			top.setRightText(re.getString(R.string.wode));
			top.setRightBackground(R.drawable.visit_navi_right);
		}
		

		top.setLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		top.setRightOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new LoginManager(ShakeFoodActivity.this);
			}
		});
	}

	/**
	 * Stores file_path under key id in the userInfo preferences, committing synchronously.
	 */
	private void writeToPre(String id, String file_path) {
		SharedPreferences pre = getSharedPreferences("userInfo", MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();
		editor.putString(id, file_path);
		editor.commit();
	}

	/**
	 * Wraps each place in its own one-item list and keeps the order, so [A, B] gives [[A], [B]].
	 * Null or empty input gives an empty outer list. line is always empty after the loop, so the
	 * final check adds nothing.
	 */
	public ArrayList<ArrayList<RestaurantInfo>> formatList(
			ArrayList<RestaurantInfo> src) {
		ArrayList<ArrayList<RestaurantInfo>> ret = new ArrayList<ArrayList<RestaurantInfo>>();
		ArrayList<RestaurantInfo> line = new ArrayList<RestaurantInfo>();
		if (src != null && src.size() > 0) {
			for (int i = 0; i < src.size(); i++) {
				line.add(src.get(i));
				ret.add(line);
				line = new ArrayList<RestaurantInfo>();
			}
		}
		if (line.size() > 0) {
			ret.add(line);
		}
		return ret;
	}

	/**
	 * Created while the activity is built on the main thread, so its messages run there and can
	 * touch the views. Message 1 is a reply, 2 and the default case are failures, 4 is the
	 * empty-result flag, 1002 appends data and 1009 hides the notice.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			ArrayList<RestaurantInfo> temp = (ArrayList<RestaurantInfo>) msg.obj;

			// Every reply list is distance-sorted before use; a message with no obj keeps the
			// previous tempData.
			if (temp != null)
				tempData = getSortList(temp);
			switch (msg.what) {
			case 1:// 加载完成
				// The shown list is replaced, not merged: it is cleared first, then the whole
				// reply is put in.
				mydata.clear();
				if (tempData != null && tempData.size() > 0){
					mydata.addAll(0, tempData);
				}else if (msg.arg1 != 1) {
					dialogText.setVisibility(View.VISIBLE);
					dialogText.setText("当前没有新的");
					postDelayed(new Runnable() {

						@Override
						public void run() {
							handler.sendEmptyMessage(1009);
						}
					}, 1000);
				}
				
				// A new adapter is built on every reply instead of notifying the old one, so
				// listData is reassigned before the row click reads it.
				listData = formatList(tempData);
				if (kind.equals("food")) {
					adapter = new VisitRestaurantAdapter4Around(
							ShakeFoodActivity.this, listData);
					listview.setAdater(adapter, PRO_CACHE_PATH);
				} else if (kind.equals("hotel")) {
					hotelAdapter = new HotelAdapter(ShakeFoodActivity.this,
							listData);
					listview.setAdater(hotelAdapter, PRO_CACHE_PATH);
				} else if (kind.equals("visit")) {
					adapter = new VisitRestaurantAdapter4Around(ShakeFoodActivity.this,
							listData); 
					listview.setAdater(adapter, PRO_CACHE_PATH);
				}
				// An arg1 of 1 ends the refresh with (true, 0); otherwise the row count is passed,
				// so 8 places give (false, 8).
				if (msg.arg1 == 1) {
					listview.onRefreshComplete(true, 0);
				} else {
					listview.onRefreshComplete(false, listData.size());
				}
				break;
			case 2:// 加载失败
				Toast.makeText(context, "网络故障,请检查您的网络连接", Toast.LENGTH_SHORT).show();
				// The header goes back to DONE so a later pull can start a new request.
				listview.state = PushListView.DONE;
				listview.changeHeaderViewByState();
				break;
			case 4:// 没有数据
				Toast.makeText(context, "没有数据", Toast.LENGTH_SHORT).show();
				listview.state = PushListView.DONE;
				listview.changeHeaderViewByState();
				break;
			// Appends the reply to mydata and redraws through the restaurant adapter.
			case 1002:// 加载更多
				if (tempData != null && tempData.size() > 0) {
					if (mydata == null) {
						mydata = new ArrayList<RestaurantInfo>();
					}
					mydata.addAll(tempData);
				}
				adapter.notifyDataSetChanged();
				break;
			case 1009:
				dialogText.setVisibility(View.GONE);
				break;
			default:
				Toast.makeText(context, "网络故障,请检查您的网络连接", Toast.LENGTH_SHORT).show();
				listview.state = PushListView.DONE;
				listview.changeHeaderViewByState();
			}
		}
	};

	/**
	 * Asks HttpApi for random food in cityCode and turns the reply into a handler message.
	 * Transport or API errors send 2, and "s" equal to "-1" sends 4. Otherwise each item of "data"
	 * becomes a RestaurantInfo, and the list goes out as message 1. Any parse exception, such as a
	 * missing "data" array, sends 2.
	 */
	public void getRandomFood(){
		new HttpApi().getRandomFood(cityCode, new RequestListener(){

			@Override
			public void onIOException(IOException e) {
				handler.sendEmptyMessage(2);
			}

			@Override
			public void onError(TixaException e) {
				handler.sendEmptyMessage(2);
			}

			@Override
			public void onComplete(String response) {
				try {
					ArrayList<RestaurantInfo> data = new ArrayList<RestaurantInfo>();
					JSONObject object = new JSONObject(response);
					// optString gives "" when "s" is absent, so such replies go on to the data
					// parse.
					String flag = object.optString("s");
					if(flag.equals("-1")){
						android.os.Message message = new android.os.Message();
						message.what = 4;
						handler.sendMessage(message);
						return;
					}
					JSONArray array = object.getJSONArray("data");
					for (int i = 0; i < array.length(); i++) {
						data.add(new RestaurantInfo(array.getJSONObject(i)));
					}// 餐厅数据获取完成
					android.os.Message msg = new android.os.Message();
					msg.what = 1;
					msg.obj = data;
					handler.sendMessage(msg);
				} catch (Exception e) {
					android.os.Message msg = new android.os.Message();
					msg.what = 2;
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			}
			
		});
	}
	
	/**
	 * Same flow as getRandomFood, run against the hotel request.
	 */
	public void getRandomHotel(){
		new HttpApi().getRandomHotel(cityCode, new RequestListener(){

			@Override
			public void onIOException(IOException e) {
				handler.sendEmptyMessage(2);
			}

			@Override
			public void onError(TixaException e) {
				handler.sendEmptyMessage(2);
			}

			@Override
			public void onComplete(String response) {
				try {
					ArrayList<RestaurantInfo> data = new ArrayList<RestaurantInfo>();
					JSONObject object = new JSONObject(response);
					String flag = object.optString("s");
					if(flag.equals("-1")){
						android.os.Message message = new android.os.Message();
						message.what = 4;
						handler.sendMessage(message);
						return;
					}
					JSONArray array = object.getJSONArray("data");
					for (int i = 0; i < array.length(); i++) {
						data.add(new RestaurantInfo(array.getJSONObject(i)));
					}// 数据获取完成
					android.os.Message msg = new android.os.Message();
					msg.what = 1;
					msg.obj = data;
					handler.sendMessage(msg);
				} catch (Exception e) {
					android.os.Message msg = new android.os.Message();
					msg.what = 2;
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			}
			
		});
	}
	
	/**
	 * Same flow as getRandomFood, run against the visit request.
	 */
	public void getRandomVisit(){
		new HttpApi().getRandomVisit(cityCode, new RequestListener(){

			@Override 
			public void onIOException(IOException e) {
				handler.sendEmptyMessage(2);
			}

			@Override
			public void onError(TixaException e) {
				handler.sendEmptyMessage(2);
			}

			@Override
			public void onComplete(String response) {
				try {
					ArrayList<RestaurantInfo> data = new ArrayList<RestaurantInfo>();
					JSONObject object = new JSONObject(response);
					String flag = object.optString("s");
					if(flag.equals("-1")){
						android.os.Message message = new android.os.Message();
						message.what = 4;
						handler.sendMessage(message);
						return;
					}
					JSONArray array = object.getJSONArray("data");
					for (int i = 0; i < array.length(); i++) {
						data.add(new RestaurantInfo(array.getJSONObject(i)));
					}// 数据获取完成
					android.os.Message msg = new android.os.Message();
					msg.what = 1;
					msg.obj = data;
					handler.sendMessage(msg);
				} catch (Exception e) {
					android.os.Message msg = new android.os.Message();
					msg.what = 2;
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			}
			
		});
	}

	@Override
	protected void onDestroy() {
		// Closes a login dialog left open from the top bar's right button so it does not outlive
		// the window.
		if (LoginManager.pdLogin != null) {
			LoginManager.pdLogin.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * 返回按距离的排序集合
	 * 
	 * @return
	 */
	public ArrayList<RestaurantInfo> getSortList(
			ArrayList<RestaurantInfo> list) {
		// Sets each place's distance in km from the saved position, then sorts the list in place
		// with SortUtil and returns that same list. A place whose coordinates are "0.0", "0" or ""
		// gets the default point, which is also the user's point when none is saved.
		for (int i = 0; i < list.size(); i++) {
			// Preferences are reread for every place; the values do not change inside the loop.
			SharedPreferences pre = context.getSharedPreferences(
					"TravelStart", Context.MODE_PRIVATE);
			String lati = pre.getString("my_latitude", "39.964897");
			String longi = pre.getString("my_longitude", "116.35828");
			String add_lati = list.get(i).getLatitude();
			String add_longi = list.get(i).getLongitude();
			if (add_lati.equals("0.0") || add_lati.equals("0")
					|| add_lati.equals("")) {
				add_lati = "39.964897";
			}
			if (add_longi.equals("0.0") || add_longi.equals("0")
					|| add_longi.equals("")) {
				add_longi = "116.35828";
			}
			double lati_d = Double.parseDouble(lati);
			double longi_d = Double.parseDouble(longi);
			double add_lati_d = Double.parseDouble(add_lati);
			double add_longi_d = Double.parseDouble(add_longi);
			// GetDistance returns whole meters. Dividing by 1000 and formatting with one decimal
			// gives km, so 1234.0 m becomes 1.234 and then "1.2".
			String distance_f = ""
					+ (Float.parseFloat(GetDistance(lati_d, longi_d, add_lati_d,
							add_longi_d) + "") / 1000);
			DecimalFormat df = new DecimalFormat("##0.0");
			distance_f = df.format(Float.parseFloat(distance_f));
			list.get(i).setDistance(distance_f);
		}
		Collections.sort(list, new SortUtil());
		return list;
	}

	/**
	 * Earth radius in kilometers, so the haversine angle times it is a distance in km.
	 */
	private static final double EARTH_RADIUS = 6378.137;

	/**
	 * 功能描述：根据经纬度获取两点间相距距离（米）
	 * 
	 * @param lat1
	 *            地点1纬度
	 * @param lng1
	 *            地点1经度
	 * @param lat2
	 *            地点2纬度
	 * @param lng2
	 *            地点2经度
	 * @return
	 */
	public static double GetDistance(double lat1, double lng1, double lat2,
			double lng2) {
		// Haversine formula: a and b are the latitude and longitude differences in radians, and s
		// is the central angle between the two points.
		double radLat1 = rad(lat1);
		double radLat2 = rad(lat2);
		double a = radLat1 - radLat2;
		double b = rad(lng1) - rad(lng2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		// s is now in km. Multiplying by 10000 and rounding gives tenths of a meter as a long, and
		// the integer division by 10 drops the fraction. So 1.23456 km becomes 12345.6, then
		// 12346, then 1234 m.
		s = s * EARTH_RADIUS;
		// 四舍五入,转换为米
		s = Math.round(s * 10000d) / 10;
		return s;
	}

	/**
	 * Degrees to radians; 180 gives π.
	 */
	private static double rad(double d) {
		return d * Math.PI / 180.0;
	}

}
