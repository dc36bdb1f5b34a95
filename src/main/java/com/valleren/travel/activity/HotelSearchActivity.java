/*
 * Shows a city's hotel list with a local cache, pull-to-refresh, load-more paging, keyword search
 * and distances from the device. initView reads a cached list keyed by the intent's code and
 * fetches from HttpApi only when that cache is empty. Fetches and searches report back only
 * through handler messages (1 data, 2 failure, 4 nothing found), and handleMessage updates mydata,
 * the rows in listData, the cache file and the list view on the main thread. A Baidu
 * LocationClient stores the latest fix in the TravelStart preferences, where the distance and
 * search code read it back. Paging state is kept in static fields, so it outlives one activity
 * instance.
 */
package com.valleren.travel.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.LocationData;
import com.valleren.travel.R;
import com.valleren.travel.adapter.HotelSearchAdapter;
import com.valleren.travel.api.HttpApi;
import com.valleren.travel.login.LoginManager;
import com.valleren.travel.map.DemoApplication;
import com.valleren.travel.model.RestaurantInfo;
import com.valleren.travel.util.AsyncImageLoader;
import com.valleren.travel.util.FileUtil;
import com.valleren.travel.util.L;
import com.valleren.travel.util.RequestListener;
import com.valleren.travel.util.TixaException;
import com.valleren.travel.widget.BottomBar2;
import com.valleren.travel.widget.LXProgressDialog;
import com.valleren.travel.widget.PushListView;
import com.valleren.travel.widget.TopBar;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the list's load-more callback; pull-to-refresh is wired separately in initView.
 */
public class HotelSearchActivity extends Activity implements PushListView.OnRefreshLoadingMoreListener{
	
	private PushListView listview;
	/**
	 * Position last tapped in the list; being static, it lets a new instance scroll back to it on
	 * its first data load.
	 */
	private static int lastSelectedHotel;
	private Button handBtn;
	private Button searchAroundBtn;
	private TextView dialogText;
	/**
	 * Code from the launching intent; it picks both the server query and the cache file.
	 */
	private static String code;
	/**
	 * Page size used for every hotel request and for the load-more footer test in handler.
	 */
	private int HotelPageSizeNum = 30;
	/**
	 * Paging counter: 1 at start, then 3, 4, 5 after each successful load-more, so a value n above
	 * 1 means 30*(n-1) items are shown. Static, so it survives a new instance.
	 */
	private static int HotelPageNum = 1;
	/**
	 * Last list received by handler; it becomes null after any message that carries no list.
	 */
	public static ArrayList<RestaurantInfo> tempData = new ArrayList<RestaurantInfo>();
	private ArrayList<RestaurantInfo> mydata;
	/**
	 * Adapter rows, each holding the single hotel that formatList put in it.
	 */
	private ArrayList<ArrayList<RestaurantInfo>> listData;
	private HotelSearchAdapter adapter;
	/**
	 * Set by onLoadMore and cleared after the next handled message; a successful load while it is
	 * set advances HotelPageNum.
	 */
	private boolean isHotelLoadMore = false;
	/**
	 * Set by pull-to-refresh so that the next successful load scrolls to the top.
	 */
	private boolean isHotelUpdate = false;
	/**
	 * True until the first successful load, which restores lastSelectedHotel.
	 */
	private boolean isHotelFirst = true;
	private String PRO_CACHE_PATH = "";
	private LXProgressDialog pd;// 提示
	private EditText searchString;
	private Button searchButton;
	private Context context;
	/**
	 * True between a keyword search and its reply; a data reply then opens the result screen
	 * instead of updating the list.
	 */
	private boolean isSearch = false;
	private LinearLayout linearLayout;
	/**
	 * Earth radius in kilometres, used by GetDistance.
	 */
	private static final double EARTH_RADIUS = 6378.137;  
	
	
	
	private LocationClient mLocClient;
	private LocationData locData = null;
	private MyLocationListenner2 myListener = new MyLocationListenner2();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DemoApplication app = (DemoApplication)this.getApplication();
        // The map manager lives on the application object, so it is created once and shared by
        // later activities.
        if (app.mBMapManager == null) {
            app.mBMapManager = new BMapManager(this);
            app.mBMapManager.init("YOUR_BAIDU_MAP_KEY",new DemoApplication.MyGeneralListener());
        }
        
		setContentView(R.layout.hotel_search);
		context = this;
		searchButton = (Button) findViewById(R.id.blue_search_btn);
		searchString = (EditText) findViewById(R.id.search_hotel_edit);
		linearLayout = (LinearLayout) findViewById(R.id.hotel_search_activity_linearlayout);
		searchButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty keyword only shows a notice and sends no request.
				if (searchString.getText().toString().equals("")) {
					Toast.makeText(HotelSearchActivity.this, "请输入要查询的关键字。", Toast.LENGTH_SHORT).show();
				} else {
					isSearch = true;
					// Uses the last stored fix, or the fixed default coordinates when no fix has
					// been stored yet.
					SharedPreferences sf=getSharedPreferences("TravelStart", MODE_PRIVATE);
					String startCity=sf.getString("start_city", "0");
					String start_latitude=sf.getString("my_latitude", "39.964897");
					String start_longitude=sf.getString("my_longitude", "116.35828");
					// Asks for page 1 with 30 results; the reply reaches handler while isSearch is
					// already set.
					searchYourFavourHotel(searchString.getText().toString(), startCity, 1, 30, start_latitude, start_longitude);
					
					// The dialog is attached to the parent activity; handler dismisses it when the
					// reply arrives.
					pd = new LXProgressDialog(HotelSearchActivity.this.getParent(),
					"查找中..");
					pd.show();
				}
				
			}
		});
		
		// Tapping the background layout hides the soft keyboard.
		linearLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
						v.getWindowToken(), 0);
			}
		});
		
		//获取我的经纬度
		myPositionGPS();
		
		initView();
		
		initTopBar();
	}
	
	/**
	 * Registers the listener and starts the client with GPS on, bd09ll coordinates and a 5000 ms
	 * scan span; the listener stops the client after its first fix.
	 */
	public void myPositionGPS() {
		// 定位初始化
		mLocClient = new LocationClient(this.getApplicationContext());
        locData = new LocationData();
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(5000);
		mLocClient.setLocOption(option);
		mLocClient.start();

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (mLocClient != null) {
			// Restarts positioning on each resume, so every visit stores a fresh fix.
			mLocClient.start();
			Log.d("定位信息", "locClient is restart");
		} else {
			Log.d("定位信息", "locClient is null");
		}
	}
	

	
	public class MyLocationListenner2 implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;

			// locData must already exist; myPositionGPS creates it before it starts the client.
			locData.latitude = location.getLatitude();
			locData.longitude = location.getLongitude();
			locData.accuracy = location.getRadius();
			locData.direction = location.getDerect();
			
			SharedPreferences sf=getSharedPreferences("TravelStart", MODE_PRIVATE);
			SharedPreferences.Editor edit=sf.edit();
			// Stored as strings because the search and distance code read them with getString and
			// parse them.
			edit.putString("my_latitude", "" + locData.latitude);
			edit.putString("my_longitude", "" + locData.longitude);
			edit.commit();


			Log.d("定位信息", "精度" + locData.accuracy + "  \r\n" +"   经度" + locData.latitude + "纬度" + locData.longitude +"\r\n"+ "卫星数量" + locData.satellitesNum+ "速度"+  locData.speed+ "\r\n"+"方向"+ locData.direction);
			
			// Stops after one fix; onResume starts the client again.
			if (mLocClient != null){
				mLocClient.stop();
			}
		}

		@Override
		public void onReceivePoi(BDLocation location) {
			if (location == null)
				return;
			
		}

	}
	
	
	
	/**
	 * Sends a keyword search for one city near the given coordinates and turns the reply into a
	 * handler message.
	 */
	public void searchYourFavourHotel(String queryName, String cid, int pageNumer,
			int pageSize, String lat, String lng) {

		new HttpApi().getFavourHotel(queryName, cid, pageNumer, pageSize, lat, lng, new RequestListener() {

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
					
					L.d("searchYourFavourHotel" +response);
					ArrayList<RestaurantInfo> newRestList = new ArrayList<RestaurantInfo>();
					JSONObject json = new JSONObject(response);
					// A status "s" of "-1" and an empty data array are both reported as message 4.
					if(json.optString("s").equals("-1")){
						Message msg = new Message();
	            		msg.what = 4;
	            		handler.sendMessage(msg);
						return;
					}
					JSONArray data = json.getJSONArray("data");
					if(data.length() == 0){
						Message msg = new Message();
	            		msg.what = 4;
	            		handler.sendMessage(msg);
						return;
					}
					for (int i = 0; i < data.length(); i++) {
						JSONObject dataObject = data.getJSONObject(i);
						RestaurantInfo info = new RestaurantInfo(dataObject);
						newRestList.add(info);
					}
					// Search results go out without distances, unlike the results of getHotelList.
					Message msg = new Message();
					msg.obj = newRestList;
					msg.what = 1;
					handler.sendMessage(msg);

					
				} catch (Exception e) {
					// Any parse error, including a missing data array, becomes message 2, which
					// shows the network error toast.
					Message msg = new Message();
					msg.what = 2;
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		});
	}
	
	
	public void initTopBar() {
		TopBar topBar = (TopBar) findViewById(R.id.topbar);
		Resources res = getResources();
		topBar.setLeftText(res.getString(R.string.fanhui));
		topBar.setLeftBackground(R.drawable.hotel_navi_left);
		topBar.setTitle(res.getString(R.string.zhu));
		topBar.setTitleBackground(R.drawable.hotel_navi_middle);
		topBar.setRightText(res.getString(R.string.wode));
		topBar.setRightBackground(R.drawable.hotel_navi_right);
		topBar.setLeftOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Going back is done through HotelActivity.group, not through finish.
				HotelActivity.group.back();
			}

		});
		topBar.setRightOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Constructing LoginManager with the parent activity is the whole action of the
				// right button.
				new LoginManager(HotelSearchActivity.this.getParent());

			}

		});

	}
	
	/**
	 * Stores one string in the userInfo preferences; commit writes it synchronously.
	 */
	private void writeToPre(String key, String value) {
		SharedPreferences sf = getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sf.edit();
		edit.putString(key, value);
		edit.commit();
	}
	
	private void initView() {
		listview = (PushListView) findViewById(R.id.listview);
		listview.setOnRefreshListener(this);
		listview.setFootVisible(View.GONE);
		dialogText = (TextView) findViewById(R.id.dialogText);
		handBtn = (Button) findViewById(R.id.hand_hotel_btn);
		searchAroundBtn = (Button) findViewById(R.id.search_hotel_around_btn);
		// initView needs a launching intent whose extras hold code.
		code = getIntent().getExtras().getString("code");
		// This is the same path that saveProsData writes: the files dir, /file/<code>/, then
		// prodata81<code>.tx.
		PRO_CACHE_PATH = this.getFilesDir().getPath()+ "/file/" + code + "/prodata81" + code +".tx";// 缓存路径
		mydata = (ArrayList<RestaurantInfo>)FileUtil.getFile(PRO_CACHE_PATH);
		if(mydata == null)
			mydata = new ArrayList<RestaurantInfo>();
		// With nothing cached, the header shows refreshing and the list is fetched; a cached list
		// is shown as it is, without a fetch.
		if(mydata == null || mydata.size() == 0){
			listview.state = PushListView.REFRESHING;
			listview.changeHeaderViewByState();
			// When HotelPageNum is n > 1, left from an earlier instance, 30*(n-1) items are
			// requested as one page; for example n = 4 gives 90.
			if(HotelPageNum == 1){
				getHotelList(code, HotelPageSizeNum, 1);
			}
			else{
				getHotelList(code, HotelPageSizeNum*(HotelPageNum-1), 1);
			}
		}
		// The adapter holds listData itself, so later clear and addAll calls on it plus
		// notifyDataSetChanged refresh the view.
		listData = formatList(mydata);
		Log.d("listData size", "asd"+listData.size());
		adapter = new HotelSearchAdapter(this,listData);
		listview.setAdater(adapter,PRO_CACHE_PATH);
		listview.setSelection(lastSelectedHotel);
		listview.invalidate();
		
		handBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();

				intent.putExtra("kind", "hotel");
				intent.setClass(HotelSearchActivity.this, ShakeHandActivity.class);
				startActivity(intent);		
			}
		});
		searchAroundBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HotelSearchActivity.this,
						RestaurantSearchAroundActivity.class).addFlags(
						Intent.FLAG_ACTIVITY_CLEAR_TOP);

				intent.putExtra("kind", "hotel");
				intent.putExtra("code", getIntent().getExtras().getString("code"));
				startActivity(intent);
			}
		});
		listview.setonRefreshListener(new PushListView.OnRefreshListener() {
		      public void onRefresh() {
		            new Thread(){
		            	public void run(){
		            		// Set before the request so that handler treats the reply as an update
		            		// and scrolls to the top.
		            		isHotelUpdate = true;
		            		if(listData.isEmpty())
			    				getHotelList(code, HotelPageSizeNum, 1);
			    			else{
			    				if(HotelPageNum == 1)
			    					getHotelList(code, HotelPageSizeNum, 1);
			    				else
			    					getHotelList(code, HotelPageSizeNum * (HotelPageNum -1), 1);
			    			}
			                
		            	}
		            }.start();
		        }
		    });
	}
	
/**
 * Sets each hotel's distance from the stored device position and returns the same objects in the
 * same order.
 */
public ArrayList<RestaurantInfo> getHotelDistance(ArrayList<RestaurantInfo> newRestList){
		
		ArrayList<RestaurantInfo> withDistance = new ArrayList<RestaurantInfo>();
		Log.d("newRestList2 size", "asd"+newRestList.size());
		for(int i = 0; i < newRestList.size(); i++){
			String longitude = newRestList.get(i).getLongitude();
			String latitude = newRestList.get(i).getLatitude();
			
			SharedPreferences sf=getSharedPreferences("TravelStart", MODE_PRIVATE);
			// These defaults are used until a location fix has been stored, as in the search.
			String myPosition_latitude=sf.getString("my_latitude", "39.964897");
			String myPosition_longitude=sf.getString("my_longitude", "116.35828");
			
			// A hotel without coordinates keeps the server's distance and stays in the list.
			if(!latitude.equals("") && !longitude.equals(""))
			{
				// Coordinates go through Double.parseDouble, so a non-numeric string throws, and
				// getHotelList reports that as message 2.
				double distance = GetDistance(Double.parseDouble(myPosition_latitude), Double.parseDouble(myPosition_longitude), Double.parseDouble(latitude), Double.parseDouble(longitude));

				newRestList.get(i).setDistance(""+distance);
			}
			withDistance.add(newRestList.get(i));
		}
		return withDistance;
		
}
	
/**
 * Haversine great-circle distance: a and b are the latitude and longitude differences in radians,
 * s is the central angle, and multiplying by EARTH_RADIUS gives kilometres.
 */
public static double GetDistance(double lat1, double lng1, double lat2, double lng2)  
{  
     double radLat1 = rad(lat1);  
     double radLat2 = rad(lat2);  
     double a = radLat1 - radLat2;  
     double b = rad(lng1) - rad(lng2);  
      
     double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a/2),2) +  
      Math.cos(radLat1)*Math.cos(radLat2)*Math.pow(Math.sin(b/2),2)));  
     s = s * EARTH_RADIUS;  
     // Turns kilometres into whole metres: it rounds to tenths of a metre, then integer division
     // by 10 drops the tenths. For example, 1.23456 km gives 12346, then 1234.
     s = Math.round(s * 10000) / 10;  
     return s;  
}

private static double rad(double d)  
{  
   return d * Math.PI / 180.0;  
}  
	
	/**
	 * Wraps each hotel in its own one-element row, so a row index equals the hotel index; an empty
	 * list gives no rows.
	 */
	public ArrayList<ArrayList<RestaurantInfo>> formatList(ArrayList<RestaurantInfo> Data)
	{
		ArrayList<ArrayList<RestaurantInfo>> result = new ArrayList<ArrayList<RestaurantInfo>>();
		ArrayList<RestaurantInfo> row = new ArrayList<RestaurantInfo>();
		Log.d("data size",""+Data.size());
    	if(Data != null && Data.size()>0)
		{
			for (int i = 0; i < Data.size(); i++) 
			{
				row.add(Data.get(i));
				result.add(row);
				row = new ArrayList<RestaurantInfo>();
			} 
		}
		Log.d("result size",""+result.size());
		if(row.size()>0)
		{
			result.add(row);
			
		}
		return  result;
	}
	
	private void saveProsData(ArrayList<RestaurantInfo> restList){

		try {
			// Directory and name together match PRO_CACHE_PATH, so initView reads this list back;
			// a failed write is only printed.
			FileUtil.saveFile(this.getFilesDir().getPath() + "/file/" +code + "/","prodata81" + code +".tx",restList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public void initBottomBar()
	{
		new BottomBar2(HotelSearchActivity.this, 1);
	}
	
	/**
	 * Runs on the main thread and applies every reply from the search, list, refresh and load-more
	 * requests to the screen.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// Messages without a list leave tempData null, which skips both the search branch and
			// the footer update.
			tempData = (ArrayList<RestaurantInfo>)msg.obj;
				// A search reply with data opens the result screen, clears the keyword and returns
				// before the switch.
				if (isSearch && tempData != null) {
					
					Intent intent = new Intent();
					intent.putExtra("kind", "hotel");
					intent.putExtra("searchStr", ""+searchString.getText().toString());
					intent.setClass(HotelSearchActivity.this, RestaurantSearchResultActivity.class);
					if (pd != null) {
						pd.dismiss();
					}
					searchString.setText("");
					isSearch = false;
					
					startActivity(intent);
					
					return;
				}
				// A size that is a multiple of 30 suggests more pages: 60 items show the footer
				// and 45 hide it.
				if(tempData != null){
					if(isSearch)
						listview.setFootVisible(View.GONE);
					else
						if(tempData.size() % 30 == 0)
							listview.setFootVisible(View.VISIBLE);
						else
							listview.setFootVisible(View.GONE);
				}
				isSearch = false;
			
			switch (msg.what) {
			case 1:
				// A successful list replaces mydata entirely and rewrites the cache file.
				mydata.clear();
				if(tempData != null && tempData.size()>0)
				{
					mydata.addAll(0,tempData);	
					saveProsData(mydata);
				}
				else
				{
					// Unless arg1 is 1, an empty reply shows a notice for 1000 ms, after which
					// message 1009 hides it.
					if(msg.arg1 != 1)
					{
						dialogText.setVisibility(View.VISIBLE);
						dialogText.setText("当前没有新的");
						postDelayed(new Runnable() {
							
							@Override
							public void run() {
								handler.sendEmptyMessage(1009);
							}
						}, 1000);
					}
				}
					
					
				// Refresh and plain loads both end with listData rebuilt from tempData.
				if(isHotelUpdate)
				{
					if(listData.isEmpty())
						listData.addAll(formatList(tempData));
					else
					{
						listData.clear();
						listData.addAll(formatList(tempData));
					}
				}
				else
				{
					listData.clear();
					listData.addAll(formatList(tempData));
					
				}
				
				// The first load restores the last tapped position and a refresh goes to the top.
				// A load-more goes to the first new row, index 30 when n is 1 or 30*(n-1)
				// otherwise, so n = 3 gives 60.
				if(isHotelFirst)
					listview.setSelection(lastSelectedHotel);
				else
				{
					if(isHotelUpdate)
						listview.setSelection(0);
					else
						listview.setSelection(HotelPageSizeNum * (HotelPageNum == 1 ? 1 : HotelPageNum - 1));
				}

				adapter.notifyDataSetChanged();
				
				// After a load-more, 1 jumps to 3 because that load fetched 60 items; later values
				// step by one, so 90 items give 4.
				if(isHotelLoadMore && HotelPageNum == 1)
					HotelPageNum = 3;
				else if(isHotelLoadMore)
					HotelPageNum++;

				isHotelUpdate = false;
				isHotelFirst = false;
				isHotelLoadMore = false;
				
				// arg1 of 1 reports the refresh with 0 rows; otherwise the current row count is
				// passed.
				if(msg.arg1 == 1)
					listview.onRefreshComplete(true,0);
				else
					listview.onRefreshComplete(false,listData.size());
				
				if(listData.size()>0)
				{
					// Positions are one ahead of listData, so position 1 opens row 0. The tapped
					// hotel's coordinates are saved in TravelStart as the destination, and its
					// position is kept.
					listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							
							
							Intent intent = new Intent();
							intent.setClass(HotelSearchActivity.this, HotelDetailIntroduceActivity.class);
							intent.putExtra("id", listData.get(position - 1).get(0).getRestaurantId() + "");

							SharedPreferences sf=getSharedPreferences("TravelStart", MODE_PRIVATE);
							SharedPreferences.Editor edit=sf.edit();
							edit.putString("to_longitude", listData.get(position - 1).get(0).getLongitude());
							edit.putString("to_latitude", listData.get(position - 1).get(0).getLatitude());
							edit.commit();	
							lastSelectedHotel = position;
							startActivity(intent);
						
						}
					});
				}
				
				break;
			// Appends tempData to mydata without rebuilding listData.
			case 1002:
				if(tempData != null && tempData.size()>0)
				{
					if(mydata == null)
						mydata = new ArrayList<RestaurantInfo>();
					mydata.addAll(tempData);
				}
					
					adapter.notifyDataSetChanged();
				break;
			case 1009:
				dialogText.setVisibility(View.GONE);
				break;
			// Nothing was found: a notice is shown and the header returns to its idle state.
			case 4:
				Toast.makeText(context, "没有数据", Toast.LENGTH_SHORT).show();
				listview.state = PushListView.DONE;
				listview.changeHeaderViewByState();
				break;

			// Covers message 2 and any other unhandled code: it shows a network toast and resets
			// the header.
			default:
				Toast.makeText(context, "网络故障,请检查您的网络连接", Toast.LENGTH_SHORT).show();
				listview.state = PushListView.DONE;
				listview.changeHeaderViewByState();
				break;
			}
			

			// Runs after every message that reaches the switch, ending any progress dialog and
			// load-more state.
			if(pd != null)
				pd.dismiss();
			listview.onLoadMoreComplete(false);
			isHotelLoadMore = false;
		}
	};
	
	/**
	 * Every caller passes page 1 and widens pageSize to cover all pages shown; the parsed list
	 * gets its distances on the callback before handler receives it as message 1.
	 */
	private void getHotelList(String Code,int pageSize,int pageNum){
			
		new HttpApi().getHotelList(Code, pageSize, pageNum, new RequestListener() {
			
			@Override
			public void onComplete(String response) {
				ArrayList<RestaurantInfo> newRestList = new ArrayList<RestaurantInfo>();
		    	JSONObject json;
				try {
					json = new JSONObject(response);
					JSONArray data = json.getJSONArray("data");
					if(data.length() == 0){
						Message msg = new Message();
	            		msg.what = 4;
	            		handler.sendMessage(msg);
						return;
					}
					
					for (int i = 0; i < data.length(); i++) {
						JSONObject dataObject = data.getJSONObject(i);
						RestaurantInfo info = new RestaurantInfo(dataObject);
						newRestList.add(info);
					}
					
					Message msg = new Message();
					msg.what = 1;
					msg.obj = getHotelDistance(newRestList);
					  
					handler.sendMessage(msg);
					
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = 2;
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			}
			
			@Override
			public void onIOException(IOException e) {
				handler.sendEmptyMessage(2);
			}
			
			@Override
			public void onError(TixaException e) {
				handler.sendEmptyMessage(2);
			}
		});

	}
	

	/**
	 * Requests all shown pages plus one as a single request; for example, with n = 3 it asks for
	 * 90 items.
	 */
	@Override
	public void onLoadMore() {
		
		isHotelLoadMore = true;
		if(HotelPageNum == 1)
			getHotelList(code, HotelPageSizeNum * 2, 1);
		else
			getHotelList(code, HotelPageSizeNum * HotelPageNum, 1);
		Log.d("1", ""+getAvailMemory());
		
		// Clears imageCache and requests a garbage collection, logging available memory before and
		// after.
		AsyncImageLoader asyncimage = new AsyncImageLoader();
		asyncimage.imageCache.clear();
		asyncimage = null;
		System.gc();
		
		Log.d("sssssssssssHotelSearch", "回收成功加载更多");
		Log.d("2", ""+getAvailMemory());
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(pd!=null)
			pd.dismiss();
		// Also closes the login dialog held statically by LoginManager.
		if(LoginManager.pdLogin!=null)
			LoginManager.pdLogin.dismiss();
		if(mLocClient != null)
			mLocClient.stop();
		AsyncImageLoader asyncimage = new AsyncImageLoader();
		asyncimage.imageCache.clear();
		asyncimage = null;
		System.gc();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		AsyncImageLoader asyncimage = new AsyncImageLoader();
		asyncimage.imageCache.clear();
		asyncimage = null;
		System.gc();
		
		Log.d("1", ""+getAvailMemory());
		Log.d("sssssssssssHotelSearch", "回收成功11stop");
		Log.d("2", ""+getAvailMemory());
	}
	
	/**
	 * Reads availMem from ActivityManager and formats it as a readable size string for the logs.
	 */
	private String getAvailMemory() {// 获取android当前可用内存大小
		 
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		
		return Formatter.formatFileSize(getBaseContext(), mi.availMem);// 将获取的内存大小规格化
	}
}
