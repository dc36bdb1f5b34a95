/*
 * Shows a pull-to-refresh list of places, either around the user or across a whole city, for the
 * kind passed in the intent extras ("food", "hotel" or "visit"). Three header popups set the
 * distance, a falv filter and a sort order. onCreate reads kind and code, starts location, and
 * initView either shows rows cached on disk or sends a first request. Every request goes through
 * HttpApi, and its listener posts a parsed RestaurantInfo list to handler. handler rewrites mydata
 * and listData, saves the cache, notifies the adapter and advances pageNum. The popups, refresh
 * and load-more all build requests from the shared fields lat, lng, dis, falv, the two sort flags
 * and pageNum.
 */
package com.valleren.travel.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.LocationData;
import com.valleren.travel.R;
import com.valleren.travel.adapter.HotelAdapter;
import com.valleren.travel.adapter.ListViewItemAdapter;
import com.valleren.travel.adapter.VisitRestaurantAdapter4Around;
import com.valleren.travel.api.HttpApi;
import com.valleren.travel.login.LoginManager;
import com.valleren.travel.model.RestaurantInfo;
import com.valleren.travel.util.AsyncImageLoader;
import com.valleren.travel.util.FileUtil;
import com.valleren.travel.util.RequestListener;
import com.valleren.travel.util.TixaException;
import com.valleren.travel.widget.LXProgressDialog;
import com.valleren.travel.widget.PushListView;
import com.valleren.travel.widget.PushListView.OnRefreshListener;
import com.valleren.travel.widget.TopBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索周边酒店/餐厅/景点
 */
public class RestaurantSearchAroundActivity extends Activity implements
		OnCheckedChangeListener, OnTouchListener, PushListView.OnRefreshLoadingMoreListener {
	
	/**
	 * Receives positions from mLocClient. Each reading overwrites lat and lng for later requests,
	 * stores the coordinates in the TravelStart preferences and stops the client, so one reading
	 * is taken per start.
	 */
	public class MyLocationListenner2 implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null reading leaves lat, lng and the stored coordinates as they were.
			if (location == null)
				return;
			locData.latitude = location.getLatitude();
			locData.longitude = location.getLongitude();
			locData.accuracy = location.getRadius();
			locData.direction = location.getDerect();
			// The coordinates are saved as strings under my_latitude and my_longitude. commit
			// writes them synchronously before returning.
			SharedPreferences userSharedPRerences = getSharedPreferences("TravelStart",
					MODE_PRIVATE);
			final Editor editor = userSharedPRerences.edit();
			editor.putString("my_latitude", locData.latitude + "");
			editor.putString("my_longitude", locData.longitude + "");
			editor.commit();
			// Only requests built after this point use the new position. Until the first reading,
			// lat and lng keep their initial values.
			lat=location.getLatitude()+"";
			lng=location.getLongitude()+"";
			Log.d("定位信息", "精度" + locData.accuracy + "  \r\n   经度"
					+ locData.latitude + "纬度" + locData.longitude
					+ "\r\n卫星数量" + locData.satellitesNum + "速度" + locData.speed
					+ "\r\n方向" + locData.direction);
			// Because the client stops here, further readings come only when onResume starts it
			// again, whatever scan span myPositionGPS set.
			if(null != mLocClient) {
				mLocClient.stop();
			}
		}

		/**
		 * POI results are ignored; both paths simply return.
		 */
		public void onReceivePoi(BDLocation poiLocation) {
			if (poiLocation == null) {
				return;
			}
		}
	}

	private TextView search1Text;
	private TextView search2Text;
	private TextView search3Text;
	/**
	 * code is static, so there is one value for the class. onCreate sets it from the extras, and
	 * it names both the cache path and the citywide requests.
	 */
	private static String  code;
	/**
	 * Holds "food", "hotel" or "visit". Every branch that picks a request, adapter, title or
	 * detail screen compares against these three strings, and any other value matches none of
	 * them.
	 */
	private String kind;
	/**
	 * Entries for the second popup, filled by handlerFlav. Index 0 is the all-entry each loader
	 * adds first, so a list position maps straight to the falv value sent.
	 */
	private ArrayList<String> falvList=new ArrayList<String>();
	/**
	 * Sent as request coordinates until MyLocationListenner2 replaces them with a real reading.
	 */
	private String lat = "39.959348";// 地址经纬度
	private String lng = "116.351470";

	/**
	 * dis "0" selects the citywide getAllCity* requests. Any other value selects the nearby
	 * requests, which send lat, lng and this radius.
	 */
	private String dis = "0";// 距离
	private PushListView listview;
	private TextView dialogText;
	/**
	 * Sent as the filter in every request. For food and visit it holds the tapped list position;
	 * for hotel it holds the code mapped from that position in showWindow2.
	 */
	private String falv = "0";// 所有星级

	/**
	 * Paired sort flags set by the third popup: "2"/"0" for the first entry, "0"/"0" for the
	 * second and "2"/"1" for the third.
	 */
	private String sortAsdistance = "2";
	private String sortAslowestPrice = "0";

	/**
	 * Starts at 1, jumps to 3 after the first load-more and then rises by one per load-more.
	 * Requests other than load-more ask for pagesize × (pageNum − 1) rows, so they fetch as many
	 * rows as are shown. Example: after two load-mores pageNum is 4, and a filter change asks for
	 * 300 rows.
	 */
	private int pageNum = 1;// 页码数
	/**
	 * Row count of one page. handler shows the footer only when a reply holds a nonzero whole
	 * multiple of 100, and that literal 100 must change together with this value.
	 */
	private int pagesize = 100;// 每页条数

	private ListViewItemAdapter itemAdapter;
	private ListView sortListView;
	private ListViewItemAdapter listItemAdapter3;
	private RadioGroup radioGroup;
	private RadioButton radioButton500;
	private RadioButton radioButton1000;
	private RadioButton radioButton2000;
	private RadioButton radioButton5000;
	private RadioButton radioButtonAll;
	private View view;
	private View viewDark;
	private PopupWindow popupWindow1;
	private PopupWindow popupWindow2;
	private PopupWindow popupWindow3;

	/**
	 * Holds one single-item list per item, built by formatList. The adapters keep this same
	 * object, so handler clears and refills it instead of assigning a new list.
	 */
	private ArrayList<ArrayList<RestaurantInfo>> listData;
	/**
	 * Created for food and visit; hotelAdapter is created for hotel. Only the one matching kind
	 * exists.
	 */
	private VisitRestaurantAdapter4Around adapter;
	private HotelAdapter hotelAdapter;

	/**
	 * Created in myPositionGPS and written by the location listener. satellitesNum and speed are
	 * only read for the log line.
	 */
	private LocationData locData = null;
	private LocationClient mLocClient;
	private MyLocationListenner2 myListener = new MyLocationListenner2();

	private Context context;
	/**
	 * Cache file path built in initView from code. saveProsData writes to the same directory and
	 * name, and the list view receives the path with its adapter.
	 */
	private static String PRO_CACHE_PATH = "";
	/**
	 * Rows of the last non-empty reply, or the cache read at start. Emptied at the start of every
	 * successful reply.
	 */
	private ArrayList<RestaurantInfo> mydata;
	/** 是否为上拉加载更多 **/
	private boolean isLoadMore = false;
	/** 是否为下拉刷新 **/
	private boolean isUpdate = false;

	/**
	 * Becomes false after the first reply, so the initial load never moves the list selection.
	 */
	private boolean isFirst = true;

	/**
	 * Most new requests replace this with a fresh dialog. handler dismisses whichever dialog it
	 * refers to when a reply arrives.
	 */
	private LXProgressDialog pd;

	/**
	 * Receives the filter list from getFlav, getHotelFlav or getVisitFlav. what 1 carries the new
	 * list in obj; what 2 shows a load-failure toast.
	 */
	Handler handlerFlav = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// A null list leaves the previous entries in place.
				if(msg.obj!=null){
				falvList = (ArrayList<String>) msg.obj;
				}
				break;
			case 2:
				Resources res=getResources();
				Toast.makeText(RestaurantSearchAroundActivity.this,res.getString(R.string.jiazaishibai), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Runs on the main thread and applies list replies. what 1 carries an ArrayList of
	 * RestaurantInfo, possibly empty. what 2 reports a failed or rejected request, and 1009 hides
	 * the empty-result text. Whatever the code, the tail dismisses pd and marks load-more
	 * complete.
	 */
	Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// obj is null for what 2, 1009 and messages sent empty, so every use of result below
			// is guarded or sits in case 1.
			ArrayList<RestaurantInfo> result = (ArrayList<RestaurantInfo>) msg.obj;
			if (result != null) {
				// The footer is shown only for a nonzero whole multiple of 100 rows. For 200 rows,
				// 200 % 100 = 0 and 200 / 100 = 2, so it is visible; 150 or 0 rows hide it. A null
				// obj leaves it unchanged.
				if (result.size() % 100 == 0 && result.size() / 100 != 0) {
					listview.setFootVisible(View.VISIBLE);
				} else {
					listview.setFootVisible(View.GONE);
				}
			}
			switch (msg.what) {
			case 1:
				// Clearing first makes mydata, and the cache written next, hold exactly this reply
				// rather than a merge with older rows.
				mydata.clear();
				if (result != null && result.size() > 0) {
					mydata.addAll(0, result); // 添加数据
					// Only non-empty replies reach the cache, so an empty result leaves the last
					// saved file on disk.
					saveProsData(mydata);

				} else {

					// Messages built in this class leave arg1 at 0. An empty reply therefore shows
					// the empty-result text, and 1009 hides it one second later.
					if (msg.arg1 != 1) {
						dialogText.setVisibility(View.VISIBLE);

						Resources res=getResources();
						dialogText.setText(res.getString(R.string.dangqianmeiyouxinde));
						postDelayed(new Runnable() {

							@Override
							public void run() {
								handler.sendEmptyMessage(1009);

							}
						}, 1000);

					}
				}

				// Both branches end the same way: listData is replaced in place by one single-item
				// list per reply item, so the adapter holding it sees the new rows.
				if (isUpdate) {// 刷新所有数据，第一个显示
					Log.d("isUpdate","true");
					if (listData.isEmpty()) {
						listData.addAll(formatList(result));
					} else {
						listData.clear();
						listData.addAll(formatList(result));
					}
					
				} else {
					if (listData.isEmpty()) {
						listData.addAll(formatList(result));
					} else {

						listData.clear();
						listData.addAll(formatList(result));
					}

				}
				// The first reply after onCreate leaves the scroll position alone; later replies
				// set it here.
				if (!isFirst) {
					
					if (isUpdate) {
						// After a pull-to-refresh the list returns to its top.
						listview.setSelection(0);
					} else {
						// pageNum has not been advanced yet at this point, so after the first
						// load-more this scrolls to position 100, and from pageNum 3 on to
						// pagesize × (pageNum − 1), the first new row.
						listview.setSelection(pagesize * (pageNum == 1 ? 1 : pageNum - 1));
					}

				}
				// Notifies whichever adapter initView created for kind. food and visit share
				// adapter.
				if (kind.equals("visit")) {
					adapter.notifyDataSetChanged();
				} else if (kind.equals("food")) {

					adapter.notifyDataSetChanged();
				} else if (kind.equals("hotel")) {
					hotelAdapter.notifyDataSetChanged();
				}

				// pageNum advances only for load-more replies: 1 becomes 3 on the first, then it
				// rises by one. The next load-more then asks for pagesize × pageNum rows, for
				// example 300 at pageNum 3.
				if (isLoadMore && pageNum == 1) {
					pageNum = 3;
				} else if (isLoadMore) {
					pageNum++;
				}

				// The flags reset together, so the next reply of any origin is treated as a plain
				// reload unless a new refresh or load-more sets them again.
				isUpdate = false;
				isFirst = false;
				isLoadMore = false;
				if (msg.arg1 == 1) {
					listview.onRefreshComplete(true, 0);
				} else {
					// Passes the current row count to the list view's refresh completion. arg1 1
					// would pass true and 0 instead.
					listview.onRefreshComplete(false, listData.size());
				}
				// With no rows, the listener from an earlier reply, or the empty one from
				// initView, stays in place.
				if (listData.size() > 0) {

					// Reinstalled on each reply that leaves rows. It reads listData at tap time,
					// so it sees the rows current then.
					listview.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							if (listData.size() > 0) {
								Intent intent = new Intent();
								// Chooses the detail screen to match kind.
								if (kind.equals("food")) {
									intent.setClass(
											RestaurantSearchAroundActivity.this,
											RestaurantDetailIntroduceActivity.class);
								} else if (kind.equals("hotel")) {
									intent.setClass(
											RestaurantSearchAroundActivity.this,
											HotelDetailIntroduceActivity.class);
								} else if (kind.equals("visit")) {
									intent.setClass(
											RestaurantSearchAroundActivity.this,
											VisitDetailIntroduceActivity.class);
								}
								// 第一行是列表头，数据从位置1开始
								if ((position - 1) >= 0 && (position - 1) < listData.size()) {

									// The id and the destination coordinates come from the single
									// item of the tapped row. The coordinates are stored in the
									// TravelStart preferences as to_longitude and to_latitude
									// before the detail screen starts.
									intent.putExtra("id", listData
											.get((position - 1)).get(0)
											.getRestaurantId()
											+ "");

									SharedPreferences sp = getSharedPreferences(
											"TravelStart", MODE_PRIVATE);
									Editor editor = sp.edit();
									editor.putString("to_longitude", listData
											.get((position - 1)).get(0)
											.getLongitude().toString());
									editor.putString("to_latitude", listData
											.get((position - 1)).get(0)
											.getLatitude().toString());
									editor.commit();
									startActivity(intent);
								}
							}

						}
					});
				}

				break;

			case 2:
				// Reached for IO errors, TixaException, replies with s equal to "-1" and parse
				// failures alike.
				Toast.makeText(
						context,
						getResources()
								.getString(R.string.wangluoguzhang),
						Toast.LENGTH_SHORT).show();
				// Clearing isLoadMore here keeps pageNum from advancing after a failed load-more.
				isLoadMore = false;
				if (mydata == null || mydata.size() == 0) {
					// Header state DONE is set only when nothing is loaded or cached. With rows
					// present, the old list stays on screen after the toast.
					listview.state = PushListView.DONE;
					listview.changeHeaderViewByState();
				}
				break;
			// Posted one second after an empty reply, to hide the empty-result text.
			case 1009:
				dialogText.setVisibility(View.GONE);
			}
			// pd is null only until the first dialog is created.
			if (pd != null) {
				pd.dismiss();
			}

			// Runs for every message, so the list's load-more state is cleared even after an
			// error.
			listview.onLoadMoreComplete(false);

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.restaurant_search_around_activity);
		context = this;
		// kind is read first because the title text, initView, initTopBar and the filter loaders
		// all branch on it.
		kind = this.getIntent().getExtras().getString("kind");
		// Location starts here, but its reading arrives later. The first request in initView uses
		// whatever lat and lng hold at that moment.
		myPositionGPS();// 定位
		// code must be set before initView, which builds the cache path and the first citywide
		// request from it.
		code =getIntent().getExtras().getString("code");
		search1Text = (TextView) findViewById(R.id.restaurant_search_1_text);
		search2Text = (TextView) findViewById(R.id.restaurant_search_2_text);
		search3Text = (TextView) findViewById(R.id.restaurant_search_3_text);
		viewDark = findViewById(R.id.view_restaurant_search_around);
		// Tapping the dim overlay hides it. Each popup also hides it when dismissed.
		viewDark.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				viewDark.setVisibility(View.GONE);
			}
		});

		// The second header label starts as the all-entry for kind, which matches falv's initial
		// "0".
		if (kind.equals("hotel")) {
			search2Text.setText(getString(R.string.quanbujiudian));
		} else if (kind.equals("food")) {
			search2Text.setText(getString(R.string.quanbumeishi));
		} else if (kind.equals("visit")) {
			search2Text.setText(getString(R.string.quanbujingdian));
		}

		search1Text.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				viewDark.setVisibility(View.VISIBLE);
				showWindow(v);
			}
		});

		search2Text.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				viewDark.setVisibility(View.VISIBLE);
				showWindow2(v);
			}
		});
		search3Text.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				viewDark.setVisibility(View.VISIBLE);
				showWindow3(v);
			}
		});

		// initView sets listview, mydata and listData, which handler relies on when replies
		// arrive.
		initView();
		initTopBar();
		
		// The second popup's entries depend on kind. The reply reaches falvList through
		// handlerFlav.
		if (kind.equals("food")) {
			getFlav();// 获取餐厅风味
		} else if (kind.equals("hotel")) {
			getHotelFlav();
		} else if (kind.equals("visit")) {
			getVisitFlav();
		}
		// pd is assigned after initView may have sent a request. The reply is handled on the main
		// thread only after onCreate returns, so handler sees this dialog. With cached rows no
		// request went out and no reply would dismiss it, so it is shown only without them.
		pd=new LXProgressDialog(this,getString(R.string.jiazaizhong));
		pd.setCanceledOnTouchOutside(false);
		if (mydata.isEmpty()) {
			pd.show();
		}
		listview.setFootVisible(View.GONE);
	}

	/**
	 * 获取餐厅风味筛选
	 */
	public void getFlav() {
		// Builds the food filter list: a fixed all-entry first, then the name of each object in
		// data, in order. A reply with s equal to "-1", or JSON that fails to parse, posts what 2
		// instead.
		HttpApi api = new HttpApi();
		api.getRestFlav(new RequestListener() {

			@Override
			public void onIOException(IOException e) {
				handlerFlav.sendEmptyMessage(2);

			}

			@Override
			public void onError(TixaException e) {
				handlerFlav.sendEmptyMessage(2);
			}

			@Override
			public void onComplete(String response) {
				ArrayList<String> restFlav = new ArrayList<String>();
				try {
					JSONObject jso = new JSONObject(response);
					// On what 2 falvList keeps its previous entries, and the popup opens empty if
					// none arrived before.
					if (jso.optString("s").equals("-1")) {
						Message msg = new Message();
						msg.what = 2;
						handlerFlav.sendMessage(msg);
						return;
					}
					// The all-entry takes index 0, so the data element at index k lands at list
					// position k + 1, and tapping it sends falv k + 1.
					restFlav.add(getResources().getString(R.string.quanbumeishi));
					JSONArray jsarr = jso.optJSONArray("data");
					for (int i = 0; i < jsarr.length(); i++) {
						JSONObject json=jsarr.getJSONObject(i);
						restFlav.add(json.optString("name"));
					}
					Message msg = new Message();
					msg.what = 1;
					msg.obj = restFlav;
					handlerFlav.sendMessage(msg);
				} catch (JSONException e) {
					Message msg = new Message();
					msg.what = 2;
					handlerFlav.sendMessage(msg);
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 获取酒店星级筛选
	 */
	public void getHotelFlav() {
		// The hotel list is ten fixed resource strings. The reply only has to parse and contain a
		// first data object, whose text is split and logged.
		HttpApi api = new HttpApi();
		api.getHotelFlav(new RequestListener() {

			@Override
			public void onIOException(IOException e) {
				handlerFlav.sendEmptyMessage(2);

			}

			@Override
			public void onError(TixaException e) {
				handlerFlav.sendEmptyMessage(2);
			}

			@Override
			public void onComplete(String response) {
				ArrayList<String> hotelFlav = new ArrayList<String>();
				try {
					JSONObject jso = new JSONObject(response);
					if (jso.optString("s").equals("-1")) {
						Message msg = new Message();
						msg.what = 2;
						handlerFlav.sendMessage(msg);
						return;
					}

					JSONArray jarr = jso.optJSONArray("data");
					// An empty data array makes getJSONObject(0) throw, which posts what 2.
					JSONObject json = jarr.getJSONObject(0);
					String str = json.toString();
					String[] strArr = str.split(",");
					// JSONObject.toString starts with a brace and ends with one. For {"a":1,"b":2}
					// the pieces become "a":1 and "b":2 once the first character of the first
					// piece and the last of the last are dropped.
					strArr[0] = strArr[0].substring(1, strArr[0].length());
					for (int i = 0; i < strArr.length; i++) {
						if (i == strArr.length - 1) {
							strArr[i] = strArr[i].substring(0,
									strArr[i].length() - 1);
						}
						Log.d("str" + i, strArr[i]);
					}
					Resources res=getResources();
					// This order is what the switch in showWindow2 maps: position 1 sends "5",
					// position 5 sends "1", and positions 6 to 9 send "-1" to "-4".
					hotelFlav.add(res.getString(R.string.quanbujiudian).toString());
					hotelFlav.add(res.getString(R.string.wuxing).toString());
					hotelFlav.add(res.getString(R.string.sixing).toString());
					hotelFlav.add(res.getString(R.string.sanxing).toString());
					hotelFlav.add(res.getString(R.string.erxing).toString());
					hotelFlav.add(res.getString(R.string.yixing).toString());
					hotelFlav.add(res.getString(R.string.tesejiudian).toString());
					hotelFlav.add(res.getString(R.string.gongyu).toString());
					hotelFlav.add(res.getString(R.string.zhaodaisuo).toString());
					hotelFlav.add(res.getString(R.string.kezhan).toString());
					Message msg=new Message();
					msg.what=1;
					msg.obj=hotelFlav;
					handlerFlav.sendMessage(msg);
				} catch (JSONException e) {
					Message msg = new Message();
					msg.what = 2;
					handlerFlav.sendMessage(msg);
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * 获取游玩行程景点筛选
	 */
	public void getVisitFlav() {
		// Works like getFlav, but each object is read by a one-based key. Object j gives the value
		// under key j + 1, so the third object (j = 2) is read with key "3". A missing key adds an
		// empty string.
		HttpApi api = new HttpApi();
		api.getVisitFlav(new RequestListener() {

			@Override
			public void onIOException(IOException e) {
				handlerFlav.sendEmptyMessage(2);

			}

			@Override
			public void onError(TixaException e) {
				handlerFlav.sendEmptyMessage(2);
			}

			@Override
			public void onComplete(String response) {
				ArrayList<String> visitFlav = new ArrayList<String>();
				try {
					JSONObject jso = new JSONObject(response);
					if (jso.optString("s").equals("-1")) {
						Message msg = new Message();
						msg.what = 2;
						handlerFlav.sendMessage(msg);
						return;
					}
					visitFlav.add(getResources().getString(R.string.quanbujingdian));
					JSONArray jsarr = jso.optJSONArray("data");
					for (int j = 0; j < jsarr.length(); j++) {
						JSONObject json = jsarr.getJSONObject(j);
						int i=j+1;
						visitFlav.add(json.optString(""+i));
					}
					Message msg = new Message();
					msg.what = 1;
					msg.obj = visitFlav;
					handlerFlav.sendMessage(msg);
				} catch (JSONException e) {
					Message msg = new Message();
					msg.what = 2;
					handlerFlav.sendMessage(msg);
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Shows the distance popup under parent. The popup and its five radio buttons are built on the
	 * first call; later calls reuse them and only reapply the focus, dismiss and touch settings
	 * before showing. Each button reports to onCheckedChanged.
	 */
	private void showWindow(View parent) { // 距离
		if (popupWindow1 == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.search_restaurant_1, null);
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(param);

			radioGroup = (RadioGroup) view.findViewById(R.id.radio_group_dist);
			radioButton500 = (RadioButton) view
					.findViewById(R.id.radio_button_500);
			radioButton1000 = (RadioButton) view
					.findViewById(R.id.radio_button_1000);
			radioButton2000 = (RadioButton) view
					.findViewById(R.id.radio_button_2000);
			radioButton5000 = (RadioButton) view
					.findViewById(R.id.radio_button_5000);
			radioButtonAll = (RadioButton) view
					.findViewById(R.id.radio_button_all);

			radioButton500.setOnCheckedChangeListener(this);
			radioButton1000.setOnCheckedChangeListener(this);
			radioButton2000.setOnCheckedChangeListener(this);
			radioButton5000.setOnCheckedChangeListener(this);
			radioButtonAll.setOnCheckedChangeListener(this);

			WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			int width = manager.getDefaultDisplay().getWidth();
			// Full screen width, and 100 dp high via FileUtil.dip2px.
			popupWindow1 = new PopupWindow(view, width, FileUtil.dip2px(this, 100));
		}

		popupWindow1.setFocusable(true);
		popupWindow1.setOutsideTouchable(true);
		popupWindow1.setBackgroundDrawable(new BitmapDrawable());

		// Dismissal by any route hides the dim overlay that the header tap showed.
		popupWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				viewDark.setVisibility(View.GONE);
			}
		});
		// onTouch returns false, so the interceptor never consumes a touch and the popup handles
		// it as usual.
		popupWindow1.setTouchInterceptor(this);
		popupWindow1.showAsDropDown(parent, 0, 0);

	}

	/**
	 * Handles a distance choice. It gives the chosen button point_active and the others point,
	 * sets the header label and dis, shows a new pd and requests with the other filters unchanged.
	 * It then closes the popup.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Resources res = getResources();
		
		// The button being unchecked also calls here with false. Ignoring that call gives one
		// request per tap.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.radio_button_500:
				radioButton500.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.point_active),
						null, null);
				radioButton1000.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.point), null,
						null);
				radioButton2000.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.point), null,
						null);
				radioButton5000.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.point), null,
						null);
				radioButtonAll.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.point), null,
						null);

				search1Text.setText("500m");
				// The label 500m pairs with dis 0.500000. The 1000, 2000 and 5000 cases follow the
				// same pattern.
				dis = "0.500000";
				pd=new LXProgressDialog(this,res.getString(R.string.jiazaizhong));
				pd.setCanceledOnTouchOutside(false);
				pd.show();
				// Before any load-more, one page of pagesize rows is requested. After one, the
				// request is pagesize × (pageNum − 1) rows, for example 200 at pageNum 3, so the
				// list keeps its length.
				if (pageNum == 1) {
					if (kind.equals("food")) {
						getRestaurantAroundList(lat, lng, dis, falv, pagesize,
								sortAsdistance, sortAslowestPrice);
					} else if (kind.equals("hotel")) {
						getHotelAroundList(lat, lng, dis, falv, pagesize,
								sortAsdistance, sortAslowestPrice);
					} else if (kind.equals("visit")) {
						getVisitAroundList(lat, lng, dis, falv, pagesize,
								sortAsdistance, sortAslowestPrice);
					}
				} else {

					if (kind.equals("food")) {
						getRestaurantAroundList(lat, lng, dis, falv, pagesize
								* (pageNum - 1), sortAsdistance,
								sortAslowestPrice);
					} else if (kind.equals("hotel")) {
						getHotelAroundList(lat, lng, dis, falv, pagesize
								* (pageNum - 1), sortAsdistance,
								sortAslowestPrice);
					} else if (kind.equals("visit")) {
						getVisitAroundList(lat, lng, dis, falv, pagesize
								* (pageNum - 1), sortAsdistance,
								sortAslowestPrice);
					}
				}
				viewDark.setVisibility(View.GONE);
				popupWindow1.dismiss();
				break;
			case R.id.radio_button_1000:
				radioButton500.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.point), null,
						null);
				radioButton1000
						.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
								.getDrawable(R.drawable.point_active),
								null, null);
				radioButton2000.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.point), null,
						null);
				radioButton5000.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.point), null,
						null);
				radioButtonAll.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.point), null,
						null);
				search1Text.setText("1000m");
				dis = "1.000000";
				pd=new LXProgressDialog(this,res.getString(R.string.jiazaizhong));
				pd.setCanceledOnTouchOutside(false);
				pd.show();
				if (pageNum == 1) {
					if (kind.equals("food")) {
						getRestaurantAroundList(lat, lng, dis, falv, pagesize,
								sortAsdistance, sortAslowestPrice);
					} else if (kind.equals("hotel")) {
						getHotelAroundList(lat, lng, dis, falv, pagesize,
								sortAsdistance, sortAslowestPrice);
					} else if (kind.equals("visit")) {
						getVisitAroundList(lat, lng, dis, falv, pagesize,
								sortAsdistance, sortAslowestPrice);
					}
				} else {

					if (kind.equals("food")) {

						getRestaurantAroundList(lat, lng, dis, falv, pagesize
								* (pageNum - 1), sortAsdistance,
								sortAslowestPrice);
					} else if (kind.equals("hotel")) {
						getHotelAroundList(lat, lng, dis, falv, pagesize
								* (pageNum - 1), sortAsdistance,
								sortAslowestPrice);
					} else if (kind.equals("visit")) {
						getVisitAroundList(lat, lng, dis, falv, pagesize
								* (pageNum - 1), sortAsdistance,
								sortAslowestPrice);
					}

				}
				viewDark.setVisibility(View.GONE);
				popupWindow1.dismiss();
				break;
			case R.id.radio_button_2000:
				radioButton500.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.point), null,
						null);
				radioButton1000.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.point), null,
						null);
				radioButton2000
						.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
								.getDrawable(R.drawable.point_active),
								null, null);
				radioButton5000.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.point), null,
						null);
				radioButtonAll.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.point), null,
						null);
				search1Text.setText("2000m");
				dis = "2.000000";
				pd=new LXProgressDialog(this,res.getString(R.string.jiazaizhong));
				pd.setCanceledOnTouchOutside(false);
				pd.show();
				if (pageNum == 1) {
					if (kind.equals("food")) {
						getRestaurantAroundList(lat, lng, dis, falv, pagesize,
								sortAsdistance, sortAslowestPrice);
					} else if (kind.equals("hotel")) {
						getHotelAroundList(lat, lng, dis, falv, pagesize,
								sortAsdistance, sortAslowestPrice);
					} else if (kind.equals("visit")) {
						getVisitAroundList(lat, lng, dis, falv, pagesize,
								sortAsdistance, sortAslowestPrice);
					}
				} else {

					if (kind.equals("food")) {

						getRestaurantAroundList(lat, lng, dis, falv, pagesize
								* (pageNum - 1), sortAsdistance,
								sortAslowestPrice);
					} else if (kind.equals("hotel")) {
						getHotelAroundList(lat, lng, dis, falv, pagesize
								* (pageNum - 1), sortAsdistance,
								sortAslowestPrice);
					} else if (kind.equals("visit")) {
						getVisitAroundList(lat, lng, dis, falv, pagesize
								* (pageNum - 1), sortAsdistance,
								sortAslowestPrice);
					}

				}
				viewDark.setVisibility(View.GONE);
				popupWindow1.dismiss();
				break;
			case R.id.radio_button_5000:
				radioButton500.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.point), null,
						null);
				radioButton1000.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.point), null,
						null);
				radioButton2000.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.point), null,
						null);
				radioButton5000.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.point_active),
						null, null);
				radioButtonAll.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.point), null,
						null);

				search1Text.setText("5000m");
				dis = "5.000000";
				pd=new LXProgressDialog(this,res.getString(R.string.jiazaizhong));
				pd.setCanceledOnTouchOutside(false);
				pd.show();
				if (pageNum == 1) {
					if (kind.equals("food")) {
						getRestaurantAroundList(lat, lng, dis, falv, pagesize,
								sortAsdistance, sortAslowestPrice);
					} else if (kind.equals("hotel")) {
						getHotelAroundList(lat, lng, dis, falv, pagesize,
								sortAsdistance, sortAslowestPrice);
					} else if (kind.equals("visit")) {
						getVisitAroundList(lat, lng, dis, falv, pagesize,
								sortAsdistance, sortAslowestPrice);
					}
				} else {

					if (kind.equals("food")) {

						getRestaurantAroundList(lat, lng, dis, falv, pagesize
								* (pageNum - 1), sortAsdistance,
								sortAslowestPrice);
					} else if (kind.equals("hotel")) {
						getHotelAroundList(lat, lng, dis, falv, pagesize
								* (pageNum - 1), sortAsdistance,
								sortAslowestPrice);
					} else if (kind.equals("visit")) {
						getVisitAroundList(lat, lng, dis, falv, pagesize
								* (pageNum - 1), sortAsdistance,
								sortAslowestPrice);
					}

				}
				viewDark.setVisibility(View.GONE);
				popupWindow1.dismiss();
				break;
			case R.id.radio_button_all:
				radioButton500.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.point), null,
						null);
				radioButton1000.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.point), null,
						null);
				radioButton2000.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.point), null,
						null);
				radioButton5000.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.point), null,
						null);
				radioButtonAll
						.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
								.getDrawable(R.drawable.point_active),
								null, null);
				search1Text.setText(res.getString(R.string.quancheng));
				// dis "0" switches this and every later request to the citywide calls, which send
				// code instead of a radius.
				dis = "0";
				pd=new LXProgressDialog(this,res.getString(R.string.jiazaizhong));
				pd.setCanceledOnTouchOutside(false);
				pd.show();
				if (pageNum == 1) {
					if (kind.equals("food")) {
						// pageNum is 1 on this branch, so this passes the same page 1 used
						// everywhere else.
						getAllCityRestaurant(code, falv, pagesize,
								pageNum, sortAsdistance, sortAslowestPrice,
								lat, lng);
					} else if (kind.equals("hotel")) {
						getAllCityHotel(code, falv, pagesize,
								pageNum, sortAsdistance, sortAslowestPrice,
								lat, lng);
					} else if (kind.equals("visit")) {
						getAllCityVisit(code, falv, pagesize, 1,
								sortAsdistance, sortAslowestPrice, lat, lng);
					}

				} else {
					// Citywide requests always ask for page 1 and scale the count instead, as the
					// nearby ones do.
					if (kind.equals("food")) {
						getAllCityRestaurant(code, falv, pagesize
								* (pageNum - 1), 1, sortAsdistance,
								sortAslowestPrice, lat, lng);
					} else if (kind.equals("hotel")) {
						getAllCityHotel(code, falv,
								pagesize * (pageNum - 1), 1, sortAsdistance,
								sortAslowestPrice, lat, lng);
					} else if (kind.equals("visit")) {
						getAllCityVisit(code, falv, pagesize
								* (pageNum - 1), 1, sortAsdistance,
								sortAslowestPrice, lat, lng);
					}
				}
				viewDark.setVisibility(View.GONE);
				popupWindow1.dismiss();
				break;
			}

		}
	}

	/**
	 * Shows the falv popup. Its entries are copied from falvList only when the popup is first
	 * built, so later changes to falvList do not reach an existing popup. A tap sets falv, repeats
	 * the request with the current dis, sort and row count, and puts the tapped entry in the
	 * header.
	 */
	private void showWindow2(View parent) { // 美食分类
		if (popupWindow2 == null) {

			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.search_restaurant_2, null);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			view.setLayoutParams(param);

			sortListView = (ListView) view.findViewById(R.id.sort_listview);
			final List<String> data = new ArrayList<String>();

			for (int i=0;i<falvList.size();i++) {
				data.add(falvList.get(i).toString());
				Log.d("data", ""+data.get(i).toString());
					
			}

			itemAdapter = new ListViewItemAdapter(this, data);
			// With no entries, the list gets no adapter and no click handler, so the popup opens
			// empty.
			if (data.size() == 0) {
				sortListView.setAdapter(null);
			} else {
				sortListView.setAdapter(itemAdapter);
				sortListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								Resources res=getResources();
								// falv first takes the raw position. For food and visit that
								// position is the value sent.
								falv = position + "";
								if (dis.equals("0")) {
									pd=new LXProgressDialog(RestaurantSearchAroundActivity.this,res.getString(R.string.jiazaizhong));
									pd.setCanceledOnTouchOutside(false);
									pd.show();
									if (kind.equals("food")) {
										if (pageNum == 1) {
											getAllCityRestaurant(code, falv,
													pagesize, 1,
													sortAsdistance,
													sortAslowestPrice, lat, lng);
										} else {
											getAllCityRestaurant(code, falv,
													pagesize * (pageNum - 1),
													1, sortAsdistance,
													sortAslowestPrice, lat, lng);
										}

									} else if (kind.equals("hotel")) {
										// Hotel positions become codes before sending: 0 stays
										// "0", 1 to 5 become "5" down to "1", 6 to 9 become "-1"
										// down to "-4", and anything else becomes "0". The mapped
										// value stays in falv, so later distance or sort changes
										// reuse it.
										switch (Integer.parseInt(falv)) {
										case 0:
											falv = "0";
											break;
										case 1:
											falv = "5";
											break;
										case 2:
											falv = "4";
											break;
										case 3:
											falv = "3";
											break;
										case 4:
											falv = "2";
											break;
										case 5:
											falv = "1";
											break;
										case 6:
											falv = "-1";
											break;
										case 7:
											falv = "-2";
											break;
										case 8:
											falv = "-3";
											break;
										case 9:
											falv = "-4";
											break;
										default:
											falv = "0";
										}

										if (pageNum == 1) {
											getAllCityHotel(code, falv, pagesize,
													1, sortAsdistance,
													sortAslowestPrice, lat, lng);
										} else {
											getAllCityHotel(code, falv, pagesize
													* (pageNum - 1), 1,
													sortAsdistance,
													sortAslowestPrice, lat, lng);
										}
									} else if (kind.equals("visit")) {
										if (pageNum == 1) {
											getAllCityVisit(code, falv,pagesize, 
													1, sortAsdistance,
													sortAslowestPrice, lat, lng);
										} else {
											getAllCityVisit(code, falv, pagesize
													* (pageNum - 1), 1,
													sortAsdistance,
													sortAslowestPrice, lat, lng);
										}
									}else{
										// Any other kind falls back to the restaurant request.
										if (pageNum == 1) {
											getAllCityRestaurant(code, falv, pagesize,
													1, sortAsdistance,
													sortAslowestPrice, lat, lng);
										} else {
											getAllCityRestaurant(code, falv, pagesize
													* (pageNum - 1), 1,
													sortAsdistance,
													sortAslowestPrice, lat, lng);
										}
									}
								} else {
									pd=new LXProgressDialog(RestaurantSearchAroundActivity.this,res.getString(R.string.jiazaizhong));
									pd.setCanceledOnTouchOutside(false);
									pd.show();
									if (kind.equals("food")) {
										if (pageNum == 1) {
											getRestaurantAroundList(lat, lng, dis,
													falv, pagesize, sortAsdistance,
													sortAslowestPrice);
										} else {
											getRestaurantAroundList(lat, lng, dis,
													falv, pagesize * (pageNum - 1),
													sortAsdistance,
													sortAslowestPrice);
										}

									} else if (kind.equals("hotel")) {
										// Same mapping as in the citywide branch above.
										switch (Integer.parseInt(falv)) {
										case 0:
											falv = "0";
											break;
										case 1:
											falv = "5";
											break;
										case 2:
											falv = "4";
											break;
										case 3:
											falv = "3";
											break;
										case 4:
											falv = "2";
											break;
										case 5:
											falv = "1";
											break;
										case 6:
											falv = "-1";
											break;
										case 7:
											falv = "-2";
											break;
										case 8:
											falv = "-3";
											break;
										case 9:
											falv = "-4";
											break;
										default:
											falv = "0";
										}

										if (pageNum == 1) {
											getHotelAroundList(lat, lng, dis, falv,
													pagesize, sortAsdistance,
													sortAslowestPrice);
										} else {
											getHotelAroundList(lat, lng, dis, falv,
													pagesize * (pageNum - 1),
													sortAsdistance,
													sortAslowestPrice);
										}

									} else if (kind.equals("visit")) {
										if (pageNum == 1) {
											getVisitAroundList(lat, lng, dis, falv,
													pagesize, sortAsdistance,
													sortAslowestPrice);
										} else {

											getVisitAroundList(lat, lng, dis, falv,
													pagesize * (pageNum - 1),
													sortAsdistance,
													sortAslowestPrice);
										}

									} else{
										if (pageNum == 1) {
											getRestaurantAroundList(lat, lng, dis,
													falv, pagesize, sortAsdistance,
													sortAslowestPrice);
										} else {
											getRestaurantAroundList(lat, lng, dis,
													falv, pagesize * (pageNum - 1),
													sortAsdistance,
													sortAslowestPrice);
										}

									} 
								}
								// The header shows the text of the tapped entry.
								search2Text.setText(data.get(position)
										.toString());
								viewDark.setVisibility(View.GONE);
								popupWindow2.dismiss();
							}
						});
			}
			WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			int width = manager.getDefaultDisplay().getWidth();
			// Popup height depends on kind: 300 dp for visit, 360 for food and 320 for hotel.
			if (kind.equals("visit")) {
				popupWindow2 = new PopupWindow(view, width, FileUtil.dip2px(this, 300));
			} else if (kind.equals("food")) {
				popupWindow2 = new PopupWindow(view, width, FileUtil.dip2px(this, 360));
			} else if (kind.equals("hotel")) {
				popupWindow2 = new PopupWindow(view, width, FileUtil.dip2px(this, 320));
			}
		}
		popupWindow2.setFocusable(true);
		popupWindow2.setOutsideTouchable(true);
		popupWindow2.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				viewDark.setVisibility(View.GONE);
			}
		});
		popupWindow2.setBackgroundDrawable(new BitmapDrawable());

		popupWindow2.setTouchInterceptor(this);
		popupWindow2.showAsDropDown(parent, 0, 0);

	}

	/**
	 * Shows the sort popup with three fixed entries. A tap sets both sort flags, shows a new pd
	 * and repeats the current request with the new order; the header then shows the tapped entry.
	 */
	@SuppressWarnings("deprecation")
	private void showWindow3(View parent) { // 排序
		if (popupWindow3 == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.search_restaurant_3, null);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(param);

			sortListView = (ListView) view.findViewById(R.id.sort_listview);
			final List<String> data = new ArrayList<String>();
			Resources res=getResources();
			data.add(res.getString(R.string.morenpaixu));
			data.add(res.getString(R.string.zuijinjuli));
			data.add(res.getString(R.string.zuidijiage));

			listItemAdapter3 = new ListViewItemAdapter(this, data);
			if (data.size() == 0) {
				sortListView.setAdapter(null);
			} else {
				sortListView.setAdapter(listItemAdapter3);
				sortListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@SuppressWarnings("deprecation")
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								Resources res=getResources();
								pd=new LXProgressDialog(RestaurantSearchAroundActivity.this,res.getString(R.string.paixuzhong));
								pd.setCanceledOnTouchOutside(false);
								pd.show();
								final Message msg = new Message();
								switch (position) {
								// The first entry restores the flags' initial values, "2" and "0".
								case 0:
									sortAsdistance = "2";
									sortAslowestPrice = "0";
									if (dis.equals("0")) {
										if (pageNum == 1) {
											if (kind.equals("food")) {
												getAllCityRestaurant(code, falv,pagesize,
														1,  sortAsdistance,
														sortAslowestPrice, lat, lng);
											}else if (kind.equals("hotel")) {
												getAllCityHotel(code, falv,pagesize,
														1,  sortAsdistance,
														sortAslowestPrice, lat, lng);
											}else if (kind.equals("visit")) {
												getAllCityVisit(code, falv,pagesize,
														1,  sortAsdistance,
														sortAslowestPrice, lat, lng);
											}
										} else {
											if (kind.equals("food")) {
												getAllCityRestaurant(code, falv,pagesize* (pageNum - 1),
														1,  sortAsdistance,
														sortAslowestPrice, lat, lng);
											}else if (kind.equals("hotel")) {
												getAllCityHotel(code, falv,pagesize* (pageNum - 1),
														1,  sortAsdistance,
														sortAslowestPrice, lat, lng);
											}else if (kind.equals("visit")) {
												getAllCityVisit(code, falv,pagesize* (pageNum - 1),
														1,  sortAsdistance,
														sortAslowestPrice, lat, lng);
											}
										}
									} else {
										if (pageNum == 1) {
											if (kind.equals("food")) {
												getRestaurantAroundList(lat, lng, dis,
														falv, pagesize, sortAsdistance,
														sortAslowestPrice);
											} else if (kind.equals("hotel")) {
												getHotelAroundList(lat, lng, dis, falv,
														pagesize, sortAsdistance,
														sortAslowestPrice);
											} else if (kind.equals("visit")) {
												getVisitAroundList(lat, lng, dis, falv,
														pagesize, sortAsdistance,
														sortAslowestPrice);
											}
										} else {
											if (kind.equals("food")) {
												getRestaurantAroundList(lat, lng, dis,
														falv, pagesize * (pageNum - 1),
														sortAsdistance, sortAslowestPrice);
											} else if (kind.equals("hotel")) {
												getHotelAroundList(lat, lng, dis, falv,
														pagesize * (pageNum - 1),
														sortAsdistance, sortAslowestPrice);
											} else if (kind.equals("visit")) {
												getVisitAroundList(lat, lng, dis, falv,
														pagesize * (pageNum - 1),
														sortAsdistance, sortAslowestPrice);
											}
										}
									}

									break;
								case 1:// 距离最近
									// The second entry sends "0" as sortAsdistance. The third
									// keeps "2" and sends "1" as sortAslowestPrice.
									sortAsdistance = "0";
									sortAslowestPrice = "0";
									
									if (dis.equals("0")) {
										if (pageNum == 1) {
											if (kind.equals("food")) {
												getAllCityRestaurant(code, falv,pagesize,
														1,  sortAsdistance,
														sortAslowestPrice, lat, lng);
											}else if (kind.equals("hotel")) {
												getAllCityHotel(code, falv,pagesize,
														1,  sortAsdistance,
														sortAslowestPrice, lat, lng);
											}else if (kind.equals("visit")) {
												getAllCityVisit(code, falv,pagesize,
														1,  sortAsdistance,
														sortAslowestPrice, lat, lng);
											}
										} else {
											if (kind.equals("food")) {
												getAllCityRestaurant(code, falv,pagesize* (pageNum - 1),
														1,  sortAsdistance,
														sortAslowestPrice, lat, lng);
											}else if (kind.equals("hotel")) {
												getAllCityHotel(code, falv,pagesize* (pageNum - 1),
														1,  sortAsdistance,
														sortAslowestPrice, lat, lng);
											}else if (kind.equals("visit")) {
												getAllCityVisit(code, falv,pagesize* (pageNum - 1),
														1,  sortAsdistance,
														sortAslowestPrice, lat, lng);
											}
										}
									} else {
										if (pageNum == 1) {
											if (kind.equals("food")) {
												getRestaurantAroundList(lat, lng, dis,
														falv, pagesize, sortAsdistance,
														sortAslowestPrice);
											} else if (kind.equals("hotel")) {
												getHotelAroundList(lat, lng, dis, falv,
														pagesize, sortAsdistance,
														sortAslowestPrice);
											} else if (kind.equals("visit")) {
												getVisitAroundList(lat, lng, dis, falv,
														pagesize, sortAsdistance,
														sortAslowestPrice);
											}
										} else {
											if (kind.equals("food")) {
												getRestaurantAroundList(lat, lng, dis,
														falv, pagesize * (pageNum - 1),
														sortAsdistance, sortAslowestPrice);
											} else if (kind.equals("hotel")) {
												getHotelAroundList(lat, lng, dis, falv,
														pagesize * (pageNum - 1),
														sortAsdistance, sortAslowestPrice);
											} else if (kind.equals("visit")) {
												getVisitAroundList(lat, lng, dis, falv,
														pagesize * (pageNum - 1),
														sortAsdistance, sortAslowestPrice);
											}
										}
									}
									
									break;
								case 2:// 最低价格
									sortAsdistance = "2";
									sortAslowestPrice = "1";
									
									if (dis.equals("0")) {
										if (pageNum == 1) {
											if (kind.equals("food")) {
												getAllCityRestaurant(code, falv,pagesize,
														1,  sortAsdistance,
														sortAslowestPrice, lat, lng);
											}else if (kind.equals("hotel")) {
												getAllCityHotel(code, falv,pagesize,
														1,  sortAsdistance,
														sortAslowestPrice, lat, lng);
											}else if (kind.equals("visit")) {
												getAllCityVisit(code, falv,pagesize,
														1,  sortAsdistance,
														sortAslowestPrice, lat, lng);
											}
										} else {
											if (kind.equals("food")) {
												getAllCityRestaurant(code, falv,pagesize* (pageNum - 1),
														1,  sortAsdistance,
														sortAslowestPrice, lat, lng);
											}else if (kind.equals("hotel")) {
												getAllCityHotel(code, falv,pagesize* (pageNum - 1),
														1,  sortAsdistance,
														sortAslowestPrice, lat, lng);
											}else if (kind.equals("visit")) {
												getAllCityVisit(code, falv,pagesize* (pageNum - 1),
														1,  sortAsdistance,
														sortAslowestPrice, lat, lng);
											}
										}
									} else {
										if (pageNum == 1) {
											if (kind.equals("food")) {
												getRestaurantAroundList(lat, lng, dis,
														falv, pagesize, sortAsdistance,
														sortAslowestPrice);
											} else if (kind.equals("hotel")) {
												getHotelAroundList(lat, lng, dis, falv,
														pagesize, sortAsdistance,
														sortAslowestPrice);
											} else if (kind.equals("visit")) {
												getVisitAroundList(lat, lng, dis, falv,
														pagesize, sortAsdistance,
														sortAslowestPrice);
											}
										} else {
											if (kind.equals("food")) {
												getRestaurantAroundList(lat, lng, dis,
														falv, pagesize * (pageNum - 1),
														sortAsdistance, sortAslowestPrice);
											} else if (kind.equals("hotel")) {
												getHotelAroundList(lat, lng, dis, falv,
														pagesize * (pageNum - 1),
														sortAsdistance, sortAslowestPrice);
											} else if (kind.equals("visit")) {
												getVisitAroundList(lat, lng, dis, falv,
														pagesize * (pageNum - 1),
														sortAsdistance, sortAslowestPrice);
											}
										}
									}
									
									break;

								}
								// msg is never filled in, so handler receives what 0 with a null
								// obj, which matches none of its cases.
								handler.sendMessage(msg);
								search3Text.setText(data.get(position)
										.toString());
								viewDark.setVisibility(View.GONE);
								popupWindow3.dismiss();
							}
						});
			}
			WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			int width = manager.getDefaultDisplay().getWidth();
			// 160 dp high, enough for the three fixed entries.
			popupWindow3 = new PopupWindow(view, width, FileUtil.dip2px(this, 160));

		}
		popupWindow3.setFocusable(true);
		popupWindow3.setOutsideTouchable(true);
		popupWindow3.setBackgroundDrawable(new BitmapDrawable());

		popupWindow3.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				viewDark.setVisibility(View.GONE);
			}
		});
		popupWindow3.setTouchInterceptor(this);
		popupWindow3.showAsDropDown(parent, 0, 0);

	}
	
	/**
	 * 初始化标题栏
	 */
	public void initTopBar() {
		// Styles the title bar with the navi drawables and title for kind. Another kind leaves it
		// unstyled but still gets both click handlers.
		TopBar topBar = (TopBar) findViewById(R.id.topbar);
		Resources res=getResources();
			if (kind.equals("food")) {
				topBar.setLeftText(res.getString(R.string.fanhui));
				topBar.setLeftBackground(R.drawable.food_navi_left);
				topBar.setTitle(res.getString(R.string.cantingliebiao));
				topBar.setTitleBackground(R.drawable.food_navi_middle);
				topBar.setRightText(res.getString(R.string.wode));
				topBar.setRightBackground(R.drawable.food_navi_right);
			} else if (kind.equals("hotel")) {
				topBar.setLeftText(res.getString(R.string.fanhui));
				topBar.setLeftBackground(R.drawable.hotel_navi_left);
				topBar.setTitle(res.getString(R.string.jiudianliebiao));
				topBar.setTitleBackground(R.drawable.hotel_navi_middle);
				topBar.setRightText(res.getString(R.string.wode));
				topBar.setRightBackground(R.drawable.hotel_navi_right);
			} else if (kind.equals("visit")) {
				topBar.setLeftText(res.getString(R.string.fanhui));
				topBar.setLeftBackground(R.drawable.visit_navi_left);
				topBar.setTitle(res.getString(R.string.jingdianliebiao));
				topBar.setTitleBackground(R.drawable.visit_navi_middle);
				topBar.setRightText(res.getString(R.string.wode));
				topBar.setRightBackground(R.drawable.visit_navi_right);
			}
		
		// All three kinds finish the activity; another kind does nothing.
		topBar.setLeftOnClickListener(new OnClickListener() {@Override
			public void onClick(View v) {
				if (kind.equals("food")) {
					RestaurantSearchAroundActivity.this.finish();
				} else if (kind.equals("hotel")) {
					RestaurantSearchAroundActivity.this.finish();
				} else if (kind.equals("visit")) {
					RestaurantSearchAroundActivity.this.finish();
				}

			}
		});
		topBar.setRightOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Constructing LoginManager with this activity is the whole action; the instance
				// is not kept.
				new LoginManager(RestaurantSearchAroundActivity.this);
			}
		});

	}

	/**
	 * Stores one string under name in the userInfo preferences. commit writes synchronously.
	 */
	private void writeToPre(String name, String value) {
		SharedPreferences userSharedPRerences = getSharedPreferences(
				"userInfo", MODE_PRIVATE);
		final Editor editor = userSharedPRerences.edit();
		editor.putString(name, value);
		editor.commit();

	}

	/**
	 * Binds the list and loads cached rows. If there are none, it shows the refreshing header and
	 * asks for the first citywide page of pagesize rows. It then builds listData from mydata,
	 * hands the adapter for kind and the cache path to the list, and sets the pull-to-refresh
	 * action.
	 */
	public void initView() {
		listview = (PushListView) findViewById(R.id.listview);
		dialogText = (TextView) findViewById(R.id.dialogText);
		listview.setOnRefreshListener(this);
		listview.setFootVisible(View.GONE);
		// 读取缓存数据
		PRO_CACHE_PATH = getFilesDir().getPath() + "/file/" + code + "/"
				+ "prodata81" + code + ".tx";
		// With code "10", the file is file/10/prodata8110.tx under getFilesDir(). saveProsData
		// writes to that same directory and name.
		mydata = (ArrayList<RestaurantInfo>) FileUtil.getFile(PRO_CACHE_PATH);
		// A null result from FileUtil.getFile becomes an empty list, so mydata is non-null from
		// here on.
		if (mydata == null) {
			mydata = new ArrayList<RestaurantInfo>();
		}
		// Cached rows are shown without a request. Fresh data then comes only from refresh,
		// load-more or a filter change.
		if (mydata == null || mydata.size() == 0) {
			// 加载中的效果
			listview.state = PushListView.REFRESHING;
			listview.changeHeaderViewByState();
			// The first request is citywide, which matches dis starting at "0".
			if (pageNum == 1) {
				listview.setFootVisible(View.GONE);
				if (kind.equals("food")) {
					getAllCityRestaurant(code, falv, pagesize,
							pageNum, sortAsdistance, sortAslowestPrice,
							lat, lng);
				} else if (kind.equals("hotel")) {
					getAllCityHotel(code, falv, pagesize,
							pageNum, sortAsdistance, sortAslowestPrice,
							lat, lng);
				} else if (kind.equals("visit")) {
					getAllCityVisit(code, falv, pagesize, 1,
							sortAsdistance, sortAslowestPrice, lat, lng);
				}

			} else {
				if (kind.equals("food")) {
					getAllCityRestaurant(code, falv, pagesize
							* (pageNum - 1), 1, sortAsdistance,
							sortAslowestPrice, lat, lng);
				} else if (kind.equals("hotel")) {
					getAllCityHotel(code, falv,
							pagesize * (pageNum - 1), 1, sortAsdistance,
							sortAslowestPrice, lat, lng);
				} else if (kind.equals("visit")) {
					getAllCityVisit(code, falv, pagesize
							* (pageNum - 1), 1, sortAsdistance,
							sortAslowestPrice, lat, lng);
				}
			}
		}
		// listData is built from the cache before any reply arrives. Replies later refill this
		// same object.
		listData = formatList(mydata);
		if (kind.equals("visit")) {
			adapter = new VisitRestaurantAdapter4Around(this,
					listData);
			listview.setAdater(adapter, PRO_CACHE_PATH);

		} else if (kind.equals("food")) {
			adapter = new VisitRestaurantAdapter4Around(this,
					listData);
			listview.setAdater(adapter, PRO_CACHE_PATH);
		} else if (kind.equals("hotel")) {
			hotelAdapter = new HotelAdapter(this, listData);
			listview.setAdater(hotelAdapter, PRO_CACHE_PATH);
		}
		listview.invalidate();
		// Pull-to-refresh sets isUpdate, so the reply scrolls to the top, and repeats the current
		// request with the current filters and row count.
		listview.setonRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				// The thread only starts the request. The listener posts the reply to handler,
				// which applies it on the main thread.
				new Thread() {
					@Override
					public void run() {
						isUpdate = true;
						// Both branches send the same requests; they differ only in whether dis or
						// pageNum is checked first.
						if (listData.isEmpty()) {
							if (dis.equals("0")) {
								if (pageNum == 1) {
									if (kind.equals("food")) {
										getAllCityRestaurant(code, falv,
												pagesize, 1, sortAsdistance,
												sortAslowestPrice, lat, lng);
									} else if (kind.equals("hotel")) {
										getAllCityHotel(code, falv, pagesize,
												1, sortAsdistance,
												sortAslowestPrice, lat, lng);
									} else if (kind.equals("visit")) {
										getAllCityVisit(code, falv, pagesize, 1,
												sortAsdistance, sortAslowestPrice,
												lat, lng);
									}

								} else {
									if (kind.equals("food")) {
										getAllCityRestaurant(
												code,
												falv,
												pagesize * (pageNum - 1),
												1, sortAsdistance,
												sortAslowestPrice, lat, lng);
									} else if (kind.equals("hotel")) {
										getAllCityHotel(code, falv,
												pagesize * (pageNum - 1), 1,
												sortAsdistance,
												sortAslowestPrice, lat, lng);
									} else if (kind.equals("visit")) {
										getAllCityVisit(code, falv, pagesize
												* (pageNum - 1), 1,
												sortAsdistance,
												sortAslowestPrice, lat, lng);
									}
								}
							} else {
								if (pageNum == 1) {
									if (kind.equals("food")) {

										getRestaurantAroundList(lat, lng,
												dis, falv, pagesize,
												sortAsdistance,
												sortAslowestPrice);
									} else if (kind.equals("hotel")) {
										getHotelAroundList(lat, lng, dis, falv,
												pagesize, sortAsdistance,
												sortAslowestPrice);
									} else if (kind.equals("visit")) {
										getVisitAroundList(lat, lng, dis, falv,
												pagesize, sortAsdistance,
												sortAslowestPrice);
									}
								} else {
									if (kind.equals("food")) {

										getRestaurantAroundList(lat, lng,
												dis, falv, pagesize
														* (pageNum - 1),
												sortAsdistance,
												sortAslowestPrice);
									} else if (kind.equals("hotel")) {
										getHotelAroundList(lat, lng, dis, falv,
												pagesize * (pageNum - 1),
												sortAsdistance,
												sortAslowestPrice);
									} else if (kind.equals("visit")) {
										getVisitAroundList(lat, lng, dis, falv,
												pagesize * (pageNum - 1),
												sortAsdistance,
												sortAslowestPrice);
									}

								}
							}
						} else {
							if (pageNum == 1) {
								if (dis.equals("0")) {
									if (kind.equals("food")) {
										getAllCityRestaurant(code, falv,
												pagesize, 1, sortAsdistance,
												sortAslowestPrice, lat, lng);
									} else if (kind.equals("hotel")) {
										getAllCityHotel(code, falv, pagesize,
												1, sortAsdistance,
												sortAslowestPrice, lat, lng);
									} else if (kind.equals("visit")) {
										getAllCityVisit(code, falv, pagesize, 1,
												sortAsdistance, sortAslowestPrice,
												lat, lng);
									}
								} else {
									if (kind.equals("food")) {
										getRestaurantAroundList(lat, lng, dis,
												falv, pagesize, sortAsdistance,
												sortAslowestPrice);
									} else if (kind.equals("hotel")) {
										getHotelAroundList(lat, lng, dis, falv,
												pagesize, sortAsdistance,
												sortAslowestPrice);
									} else if (kind.equals("visit")) {

										getVisitAroundList(lat, lng, dis, falv,
												pagesize, sortAsdistance,
												sortAslowestPrice);
									}

								}

							} else {
								if (dis.equals("0")) {
									if (kind.equals("food")) {
										getAllCityRestaurant(
												code,
												falv,
												pagesize * (pageNum - 1),
												1, sortAsdistance,
												sortAslowestPrice, lat, lng);
									} else if (kind.equals("hotel")) {
										getAllCityHotel(code, falv,
												pagesize * (pageNum - 1), 1,
												sortAsdistance,
												sortAslowestPrice, lat, lng);
									} else if (kind.equals("visit")) {
										getAllCityVisit(code, falv, pagesize
												* (pageNum - 1), 1,
												sortAsdistance,
												sortAslowestPrice, lat, lng);
									}
								} else {
									if (kind.equals("food")) {
										getRestaurantAroundList(lat, lng, dis,
												falv, pagesize * (pageNum - 1),
												sortAsdistance,
												sortAslowestPrice);

									} else if (kind.equals("hotel")) {
										getHotelAroundList(lat, lng, dis, falv,
												pagesize * (pageNum - 1),
												sortAsdistance,
												sortAslowestPrice);
									} else if (kind.equals("visit")) {
										getVisitAroundList(lat, lng, dis, falv,
												pagesize * (pageNum - 1),
												sortAsdistance,
												sortAslowestPrice);
									}
								}
							}
						}
					}

				}.start();
			}
		});
		// Does nothing. handler installs the row-opening listener once a reply leaves rows in
		// listData.
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

			}
		});

	}

	/**
	 * 实现上拉加载更多的方法
	 */
	@Override
	public void onLoadMore() {

		// Set before the request, so that handler advances pageNum on success. A failure clears
		// it.
		isLoadMore = true;
		// Load-more asks again from page 1 for more rows rather than for the next page: 200 rows
		// at pageNum 1, then pagesize × pageNum, for example 300 at pageNum 3. The reply replaces
		// the whole list.
		if (pageNum == 1) {
			if (dis.equals("0")) {
				if (kind.equals("food")) {
					getAllCityRestaurant(code, falv, pagesize * 2,
							1, sortAsdistance, sortAslowestPrice, lat, lng);
				} else if (kind.equals("hotel")) {
					getAllCityHotel(code, falv, pagesize * 2, 1,
							sortAsdistance, sortAslowestPrice, lat, lng);
				} else if (kind.equals("visit")) {
					getAllCityVisit(code, falv, pagesize * 2, 1,
							sortAsdistance, sortAslowestPrice, lat, lng);
				}

			} else {
				if (kind.equals("food")) {
					getRestaurantAroundList(lat, lng, dis, falv,
							pagesize * 2, sortAsdistance, sortAslowestPrice);
				} else if (kind.equals("hotel")) {
					getHotelAroundList(lat, lng, dis, falv, pagesize * 2,
							sortAsdistance, sortAslowestPrice);
				} else if (kind.equals("visit")) {
					getVisitAroundList(lat, lng, dis, falv, pagesize * 2,
							sortAsdistance, sortAslowestPrice);
				}

			}
		} else {
			if (dis.equals("0")) {
				if (kind.equals("food")) {
					getAllCityRestaurant(code, falv,
							pagesize * pageNum, 1, sortAsdistance,
							sortAslowestPrice, lat, lng);
				} else if (kind.equals("hotel")) {
					getAllCityHotel(code, falv, pagesize * pageNum,
							1, sortAsdistance, sortAslowestPrice, lat, lng);
				} else if (kind.equals("visit")) {
					getAllCityVisit(code, falv, pagesize * pageNum,
							1, sortAsdistance, sortAslowestPrice, lat, lng);
				}
			} else {

				if (kind.equals("food")) {

					getRestaurantAroundList(lat, lng, dis, falv,
							pagesize * pageNum, sortAsdistance,
							sortAslowestPrice);
				} else if (kind.equals("hotel")) {
					getHotelAroundList(lat, lng, dis, falv,
							pagesize * pageNum, sortAsdistance,
							sortAslowestPrice);
				} else if (kind.equals("visit")) {
					getVisitAroundList(lat, lng, dis, falv,
							pagesize * pageNum, sortAsdistance,
							sortAslowestPrice);
				}
			}

			// Every load-more after the first also clears the image cache and asks for a garbage
			// collection.
			AsyncImageLoader imageLoader = new AsyncImageLoader();
			imageLoader.imageCache.clear();
			System.gc();
		}
	}

	/**
	 * Wraps each item in its own one-item list, keeping order, so [a, b, c] becomes [[a], [b],
	 * [c]]. An empty input gives an empty result. The item click reads get(0) of a row.
	 */
	public ArrayList<ArrayList<RestaurantInfo>> formatList(
			ArrayList<RestaurantInfo> data) {
		ArrayList<ArrayList<RestaurantInfo>> allData = new ArrayList<ArrayList<RestaurantInfo>>();
		ArrayList<RestaurantInfo> listdata = new ArrayList<RestaurantInfo>();
		Log.d("data size", "" + data.size());
		if (data != null && data.size() > 0) {
			for (int i = 0; i < data.size(); i++) {
				listdata.add(data.get(i));
				allData.add(listdata);
				// A fresh list after each add keeps rows from sharing one list.
				listdata = new ArrayList<RestaurantInfo>();

			}
		}

		if (listdata.size() > 0) {// 如果还剩几条的话，也要加进去。
			allData.add(listdata);
		}
		return allData;
	}

	/**
	 * Writes data to the cache file that initView reads. Any exception is caught and printed, so a
	 * failed save does not stop the reply from being shown.
	 */
	private void saveProsData(ArrayList<RestaurantInfo> data) {

		try {
			FileUtil.saveFile(getFilesDir().getPath() + "/file/" + code
					+ "/", "prodata81"
					+ code + ".tx", data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取周边餐厅
	 */
	private void getRestaurantAroundList(String lat, String lng, String dis,
			String falv, int count, String sortAsdistance,
			String sortAslowestPrice) {
		// Asks for count nearby restaurants around lat and lng within dis, filtered by falv and
		// ordered by the two sort flags. The parameters shadow the fields of the same names, so
		// the values passed in are sent. On success handler gets what 1 with one RestaurantInfo
		// per data element; every failure path posts what 2.
		HttpApi api = new HttpApi();
		api.getRestNear(lat, lng, dis, falv, count, sortAsdistance,
				sortAslowestPrice, new RequestListener() {

					@Override
					public void onComplete(String response) {
						// Logs the raw response before parsing.
						Log.d("response ", response + "");
						try {
							ArrayList<RestaurantInfo> restInfoList = new ArrayList<RestaurantInfo>();
							JSONObject jso = new JSONObject(response);
							if (jso.optString("s").equals("-1")) {
								Message msg = new Message();
								msg.what = 2;
								handler.sendMessage(msg);
								return;
							}
							// getJSONArray throws when data is absent, and the catch turns that,
							// or any RestaurantInfo parse error, into what 2.
							JSONArray jsarr = jso.getJSONArray("data");
							for (int i = 0; i < jsarr.length(); i++) {
								restInfoList.add(new RestaurantInfo(jsarr
										.getJSONObject(i)));

							}
							Message msg = new Message();
							msg.what = 1;
							msg.obj = restInfoList;
							Log.d("restInfoList size ", "" + restInfoList.size());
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
	 * 获取周边酒店
	 */
	private void getHotelAroundList(String lat, String lng, String dis,
			String falv, int count, String sortAsdistance,
			String sortAslowestPrice) {
		// Same flow as getRestaurantAroundList, but through getHotelNear. Hotels are parsed into
		// RestaurantInfo as well, which HotelAdapter receives through listData.
		HttpApi api = new HttpApi();
		api.getHotelNear(lat, lng, dis, falv, count, sortAsdistance,
				sortAslowestPrice, new RequestListener() {

					@Override
					public void onComplete(String response) {
						try {
							ArrayList<RestaurantInfo> hotelInfoList = new ArrayList<RestaurantInfo>();
							JSONObject jso = new JSONObject(response);
							if (jso.optString("s").equals("-1")) {
								Message msg = new Message();
								msg.what = 2;
								handler.sendMessage(msg);
								return;
							}
							JSONArray jsarr = jso.getJSONArray("data");
							for (int i = 0; i < jsarr.length(); i++) {
								hotelInfoList.add(new RestaurantInfo(jsarr
										.getJSONObject(i)));

							}
							Message msg = new Message();
							msg.what = 1;
							msg.obj = hotelInfoList;
							Log.d("restInfoList size ", "" + hotelInfoList.size());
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
	 * 获取周边景点
	 */
	private void getVisitAroundList(String lat, String lng, String dis,
			String falv, int count, String sortAsdistance,
			String sortAslowestPrice) {
		// Same flow as getRestaurantAroundList, but through getVisitNear, with sights parsed into
		// RestaurantInfo.
		HttpApi api = new HttpApi();
		api.getVisitNear(lat, lng, dis, falv, count, sortAsdistance,
				sortAslowestPrice, new RequestListener() {

					@Override
					public void onComplete(String response) {
						try {
							ArrayList<RestaurantInfo> visitInfoList = new ArrayList<RestaurantInfo>();
							JSONObject jso = new JSONObject(response);
							if (jso.optString("s").equals("-1")) {
								Message msg = new Message();
								msg.what = 2;
								handler.sendMessage(msg);
								return;
							}
							JSONArray jsarr = jso.getJSONArray("data");
							for (int i = 0; i < jsarr.length(); i++) {
								visitInfoList.add(new RestaurantInfo(jsarr
										.getJSONObject(i)));

							}
							Message msg = new Message();
							msg.what = 1;
							msg.obj = visitInfoList;
							Log.d("restInfoList size ", "" + visitInfoList.size());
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
	 * 获取全城餐厅
	 */
	public void getAllCityRestaurant(String code, String falv, int count,
			int page, String sortAsdistance, String sortAslowestPrice,
			String lat, String lng) {
		// Citywide variant: sends code and page instead of a radius, and still sends lat and lng.
		// Each call in this class passes page 1 and grows count instead, so every reply is the
		// whole list from the first row. Reply handling matches the nearby calls.
		HttpApi api = new HttpApi();
		api.getShopAll(code, falv, count, page, sortAsdistance,
				sortAslowestPrice, lat, lng, new RequestListener() {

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
							ArrayList<RestaurantInfo> restList = new ArrayList<RestaurantInfo>();
							JSONObject jso = new JSONObject(response);
							if (jso.optString("s").equals("-1")) {
								Message msg = new Message();
								msg.what = 2;
								handler.sendMessage(msg);
								return;
							}
							JSONArray jsarr = jso.getJSONArray("data");
							for (int i = 0; i < jsarr.length(); i++) {
								restList.add(new RestaurantInfo(jsarr
										.getJSONObject(i)));

							}
							Message msg = new Message();
							msg.what = 1;
							msg.obj = restList;
							Log.d("restInfoList size ", "" + restList.size());
							handler.sendMessage(msg);
						} catch (Exception e) {
							Message msg = new Message();
							msg.what = 2;
							handler.sendMessage(msg);
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * 获取全城酒店
	 */
	public void getAllCityHotel(String code, String falv, int count,
			int page, String sortAsdistance, String sortAslowestPrice,
			String lat, String lng) {
		// Citywide hotel request through getHotelAll; same parameters and reply handling as
		// getAllCityRestaurant.
		HttpApi api = new HttpApi();
		api.getHotelAll(code, falv, count, page, sortAsdistance,
				sortAslowestPrice, lat, lng, new RequestListener() {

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
							ArrayList<RestaurantInfo> hotelList = new ArrayList<RestaurantInfo>();
							JSONObject jso = new JSONObject(response);
							if (jso.optString("s").equals("-1")) {
								Message msg = new Message();
								msg.what = 2;
								handler.sendMessage(msg);
								return;
							}
							JSONArray jsarr = jso.getJSONArray("data");
							for (int i = 0; i < jsarr.length(); i++) {
								hotelList.add(new RestaurantInfo(jsarr
										.getJSONObject(i)));

							}
							Message msg = new Message();
							msg.what = 1;
							msg.obj = hotelList;
							Log.d("restInfoList size ", "" + hotelList.size());
							handler.sendMessage(msg);
						} catch (Exception e) {
							Message msg = new Message();
							msg.what = 2;
							handler.sendMessage(msg);
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * 获取全城景点
	 */
	public void getAllCityVisit(String code, String falv, int count, int page,
			String sortAsdistance, String sortAslowestPrice, String lat,
			String lng) {
		// Citywide sight request through getVisitAll; same parameters and reply handling as
		// getAllCityRestaurant.
		HttpApi api = new HttpApi();
		api.getVisitAll(code, falv, count, page, sortAsdistance,
				sortAslowestPrice, lat, lng, new RequestListener() {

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
							ArrayList<RestaurantInfo> visitList = new ArrayList<RestaurantInfo>();
							JSONObject jso = new JSONObject(response);
							if (jso.optString("s").equals("-1")) {
								Message msg = new Message();
								msg.what = 2;
								handler.sendMessage(msg);
								return;
							}
							JSONArray jsarr = jso.getJSONArray("data");
							for (int i = 0; i < jsarr.length(); i++) {
								visitList.add(new RestaurantInfo(jsarr
										.getJSONObject(i)));

							}
							Message msg = new Message();
							msg.what = 1;
							msg.obj = visitList;
							Log.d("restInfoList size ", "" + visitList.size());
							handler.sendMessage(msg);
						} catch (Exception e) {
							Message msg = new Message();
							msg.what = 2;
							handler.sendMessage(msg);
							e.printStackTrace();
						}

					}
				});

	}

	/**
	 * Creates the location client with the application context, registers myListener and starts it
	 * with GPS on, bd09ll coordinates and a 5000 ms scan span. The listener stops the client after
	 * its first reading.
	 */
	public void myPositionGPS() { // 定位

		// 定位初始化
		mLocClient = new LocationClient(getApplicationContext());

		// locData must exist before the first reading arrives, because the listener writes into
		// its fields.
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
		// Restarts location on every resume, so lat and lng are refreshed after the listener
		// stopped the client.
		if (mLocClient != null) {
			mLocClient.start();
			Log.d("定位信息", "locClient is restart");
		} else {
			Log.d("定位信息", "locClient is null");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each popup that was ever built is dismissed and the overlay hidden. Then pd, the login
		// dialog and the location client are stopped, so no window stays attached after the
		// activity goes.
		if (popupWindow1 != null) {
			viewDark.setVisibility(View.GONE);
			popupWindow1.dismiss();
		}
		if (popupWindow2 != null) {
			viewDark.setVisibility(View.GONE);
			popupWindow2.dismiss();
		}
		if (popupWindow3 != null) {
			viewDark.setVisibility(View.GONE);
			popupWindow3.dismiss();

		}
		if (pd != null) {
			pd.dismiss();
		}
		if (LoginManager.pdLogin != null) {
			LoginManager.pdLogin.dismiss();
		}
		if (mLocClient != null) {
			mLocClient.stop();
		}
		// The image cache is cleared here, as it is in onStop and after later load-mores.
		AsyncImageLoader imageLoader = new AsyncImageLoader();
		imageLoader.imageCache.clear();
		System.gc();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Clears the image cache and asks for a garbage collection each time the activity stops.
		AsyncImageLoader imageLoader = new AsyncImageLoader();
		imageLoader.imageCache.clear();
		System.gc();
	}

	/**
	 * Returns the system's available memory as a readable size string made by
	 * Formatter.formatFileSize.
	 */
	private String getAvailMemory() {// 获取当前可用内存大小
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		MemoryInfo mi = new MemoryInfo();
		am.getMemoryInfo(mi);

		return Formatter.formatFileSize(getBaseContext(), mi.availMem);
	}

	/**
	 * Used as the touch interceptor of all three popups. Returning false lets every touch through.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

}
