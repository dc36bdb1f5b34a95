/*
 * Shows search results for one of three kinds, "food", "hotel" or "visit", in a pull-to-refresh
 * XListView. The first rows come from the static tempData list of the search screen that matches
 * the kind in the intent. Refresh and load-more call one of three search methods; each sends an
 * HttpApi request whose callback parses the JSON "data" array into RestaurantInfo objects and
 * posts a message to handler. handler then replaces or extends the rows and stops the list's
 * indicators. pageNum ties the two gestures together: load-more advances it, and refresh reloads
 * every page counted so far in a single request.
 */
package com.valleren.travel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.valleren.travel.R;
import com.valleren.travel.adapter.VisitRestaurantAdapter4Around;
import com.valleren.travel.api.HttpApi;
import com.valleren.travel.login.LoginManager;
import com.valleren.travel.model.RestaurantInfo;
import com.valleren.travel.util.L;
import com.valleren.travel.util.RequestListener;
import com.valleren.travel.util.TixaException;
import com.valleren.travel.widget.TopBar;
import com.valleren.travel.widget.XListView;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers itself as the XListView listener, so the list's pull gestures call onRefresh and
 * onLoadMore.
 */
public class RestaurantSearchResultActivity extends Activity implements XListView.IXListViewListener {

	private Context context;
	private XListView listview;
	/**
	 * Flat result rows; after a load-more, handler clears it and it holds only the newest page.
	 */
	private ArrayList<RestaurantInfo> mydata;
	/**
	 * The page most recently delivered to handler with message 1.
	 */
	private ArrayList<RestaurantInfo> tempData = new ArrayList<RestaurantInfo>();
	/**
	 * Rows given to the adapter, each a one-element list built by formatList; after the adapter
	 * exists, handler changes this object in place and then calls notifyDataSetChanged.
	 */
	private ArrayList<ArrayList<RestaurantInfo>> listData = new ArrayList<ArrayList<RestaurantInfo>>();
	private VisitRestaurantAdapter4Around adapter;
	String myLat, myLon;
	private String searchStr = "";
	private String cityCode;
	/**
	 * Count of 30-row pages loaded; it starts at 1 because onCreate shows the first page.
	 */
	private int pageNum = 1;
	/**
	 * Tells handler whether the pending reply should replace the rows or be appended, and whether
	 * a failure should roll back pageNum.
	 */
	private boolean isRefresh = true;
	/**
	 * Chooses the seed list, the search request, the detail screen and the top-bar style; a value
	 * other than the three kinds leaves the list without an adapter and sends no request.
	 */
	private String kind = "food";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.restaurant_search_result);
		context = this;
		listview = (XListView) findViewById(R.id.listview);
		listview.setXListViewListener(this);
		// The intent must carry extras holding "searchStr" and "kind", or these reads throw.
		searchStr = getIntent().getExtras().getString("searchStr");
		SharedPreferences sp = getSharedPreferences("TravelStart",
				Context.MODE_PRIVATE);
		// When the preferences lack these keys, city "0" and fixed coordinates are used.
		cityCode = sp.getString("start_city", "0");
		myLat = sp.getString("my_latitude", "39.964897");
		myLon = sp.getString("my_longitude", "116.35828");
		if (mydata == null) {
			mydata = new ArrayList<RestaurantInfo>();
		}
		kind = getIntent().getExtras().getString("kind").toString();
		if (kind.equals("food")) {
			// A seed list shorter than 30 rows was not a full page, so load-more is switched off;
			// for example, 12 rows disable it and 30 rows enable it.
			if (RestaurantSearchActivity.tempData.isEmpty()) {
				// With no rows there is no adapter yet; handler creates one when the first message
				// 1 arrives.
				listview.setAdapter(null);
			} else {
				if (RestaurantSearchActivity.tempData.size() < 30) {
					listview.setPullLoadEnable(false);
				} else {
					listview.setPullLoadEnable(true);
				}
				// The rows are added into mydata, so clearing mydata later leaves the search
				// screen's static list untouched.
				mydata.addAll(0, RestaurantSearchActivity.tempData);
				listData = formatList(mydata);
				adapter = new VisitRestaurantAdapter4Around(this, listData);
				listview.setAdapter(adapter);
			}
		} else if (kind.equals("hotel")) {
			if (HotelSearchActivity.tempData.isEmpty()) {
				listview.setAdapter(null);
			} else {
				if (HotelSearchActivity.tempData.size() < 30) {
					listview.setPullLoadEnable(false);
				} else {
					listview.setPullLoadEnable(true);
				}
				mydata.addAll(0, HotelSearchActivity.tempData);
				listData = formatList(mydata);
				adapter = new VisitRestaurantAdapter4Around(this, listData);
				listview.setAdapter(adapter);
			}
		} else if (kind.equals("visit")) {
			if (VisitSearchActivity.tempData.isEmpty()) {
				listview.setAdapter(null);
			} else {
				if (VisitSearchActivity.tempData.size() < 30) {
					listview.setPullLoadEnable(false);
				} else {
					listview.setPullLoadEnable(true);
				}
				mydata.addAll(0, VisitSearchActivity.tempData);
				listData = formatList(mydata);
				adapter = new VisitRestaurantAdapter4Around(this, listData);
				listview.setAdapter(adapter);
			}
		}
		// Opens the detail screen for the kind and stores the tapped row's coordinates in
		// "TravelStart" first; if kind matches none of the three, the intent has no target class.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				if (kind.equals("food")) {
					intent.setClass(RestaurantSearchResultActivity.this,
							RestaurantDetailIntroduceActivity.class);
				} else if (kind.equals("hotel")) {
					intent.setClass(RestaurantSearchResultActivity.this,
							HotelDetailIntroduceActivity.class);
				} else if (kind.equals("visit")) {
					intent.setClass(RestaurantSearchResultActivity.this,
							VisitDetailIntroduceActivity.class);
				}
				L.d("position" + position);
				L.d("size" + adapter.getCount());
				// the list view has a header row, so positions start at 1
				intent.putExtra(
						"id",
						""
								+ listData.get(position - 1).get(0)
										.getRestaurantId());

				SharedPreferences sp = getSharedPreferences("TravelStart",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("to_longitude", listData.get(position - 1)
						.get(0).getLongitude());
				editor.putString("to_latitude", listData.get(position - 1)
						.get(0).getLatitude());
				// commit writes synchronously, so the values are stored before the detail screen
				// starts.
				editor.commit();

				startActivity(intent);
			}
		});
		initTopBar();

	}

	/**
	 * Styles the bar with the drawable set for the kind, read again from the intent; the left
	 * button acts as Back and the right one creates a LoginManager for this activity.
	 */
	public void initTopBar() {
		TopBar bar = (TopBar) findViewById(R.id.topbar);
		Resources res = getResources();
		String barKind = getIntent().getExtras().getString("kind");
		if (barKind.equals("food")) {
			bar.setLeftText(res.getString(R.string.fanhui));
			bar.setLeftBackground(R.drawable.food_navi_left);
			bar.setTitle(res.getString(R.string.sousuojieguo));
			bar.setTitleBackground(R.drawable.food_navi_middle);
			bar.setRightText(res.getString(R.string.wode));
			bar.setRightBackground(R.drawable.food_navi_right);
		} else if (barKind.equals("hotel")) {
			bar.setLeftText(res.getString(R.string.fanhui));
			bar.setLeftBackground(R.drawable.hotel_navi_left);
			bar.setTitle(res.getString(R.string.sousuojieguo));
			bar.setTitleBackground(R.drawable.hotel_navi_middle);
			bar.setRightText(res.getString(R.string.wode));
			bar.setRightBackground(R.drawable.hotel_navi_right);
		} else if (barKind.equals("visit")) {
			bar.setLeftText(res.getString(R.string.fanhui));
			bar.setLeftBackground(R.drawable.visit_navi_left);
			bar.setTitle(res.getString(R.string.sousuojieguo));
			bar.setTitleBackground(R.drawable.visit_navi_middle);
			bar.setRightText(res.getString(R.string.wode));
			bar.setRightBackground(R.drawable.visit_navi_right);
		}
		bar.setLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RestaurantSearchResultActivity.this.onBackPressed();
			}
		});

		bar.setRightOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new LoginManager(RestaurantSearchResultActivity.this);
			}
		});

	}

	/**
	 * Stores one string under KEY in the "userInfo" preferences, written synchronously by commit.
	 */
	private void writeToPre(String KEY, String values) {
		SharedPreferences sp = getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(KEY, values);
		editor.commit();
	}

	/**
	 * Built during construction on the main thread, so handleMessage runs there. The codes are: 1
	 * carries a page list, 4 means no result, 1002 and 1009 are ignored, and 2 or any other code
	 * shows the network toast.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				tempData = (ArrayList<RestaurantInfo>) msg.obj;
				if (mydata == null) {
					mydata = new ArrayList<RestaurantInfo>();
				}
				// The screen may have opened with no rows and so without an adapter.
				if (adapter == null) {
					adapter = new VisitRestaurantAdapter4Around(context, listData);
					listview.setAdapter(adapter);
				}
				// A refresh reply already covers pages 1 to pageNum, so it replaces all rows. A
				// load-more reply only appends its rows to listData; for example, 30 shown rows
				// plus a 30-row page give 60 in listData and 30 in mydata.
				if (isRefresh) {
					mydata.clear();
					listData.clear();
					mydata.addAll(tempData);
					listData.addAll(formatList(mydata));
					adapter.notifyDataSetChanged();
				} else {
					L.d("mydata size" + mydata.size());
					mydata.clear();
					mydata.addAll(tempData);
					listData.addAll(formatList(mydata));
					L.d("listData size" + listData.size());
					adapter.notifyDataSetChanged();
				}
				break;
			case 4:
				Toast.makeText(context, "没有找到您要的结果", Toast.LENGTH_SHORT).show();
				break;
			case 1002:
			case 1009:
				break;
			case 2:
			default:
				Toast.makeText(context, "网络故障,请检查您的网络连接", Toast.LENGTH_SHORT)
						.show();
				break;
			}

			// A load-more that failed or found nothing gives its page back.
			if (msg.what != 1 && !isRefresh) {
				pageNum--;
			}
			// Both indicators are stopped after every message, so whichever gesture is running
			// ends whatever the outcome.
			listview.stopLoadMore();
			listview.stopRefresh();

		}
	};

	/**
	 * Wraps each item in its own list; for example, [a, b, c] becomes [[a], [b], [c]], and empty
	 * input gives an empty result. data must not be null, because its size is logged before the
	 * null check.
	 */
	public ArrayList<ArrayList<RestaurantInfo>> formatList(
			ArrayList<RestaurantInfo> data) {
		ArrayList<ArrayList<RestaurantInfo>> result = new ArrayList<ArrayList<RestaurantInfo>>();
		ArrayList<RestaurantInfo> sub = new ArrayList<RestaurantInfo>();
		Log.d("data size", "" + data.size());
		if (data != null && data.size() > 0) {
			for (int i = 0; i < data.size(); i++) {
				sub.add(data.get(i));
				result.add(sub);
				sub = new ArrayList<RestaurantInfo>();
			}
		}
		Log.d("result size", "" + result.size());
		if (sub.size() > 0) {
			result.add(sub);
		}
		return result;
	}

	/**
	 * 搜索查询周边酒店
	 * 
	 * @param keyword
	 * @param city
	 * @param page
	 * @param pageSize
	 * @param latitude
	 * @param longitude
	 */
	public void searchYourFavourHotel(final String keyword, final String city,
			final int page, final int pageSize, final String latitude,
			final String longitude) {

		// Results reach the screen only through handler messages: a response whose "s" is "-1", or
		// an empty "data" array, sends 4; parsed rows send 1; an I/O error, a request error or a
		// parse exception sends 2.
		final HttpApi api = new HttpApi();

		api.getFavourHotel(keyword, city, page, pageSize, latitude, longitude,
				new RequestListener() {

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
							L.d("searchYourFavourHotel" + response);
							ArrayList<RestaurantInfo> data = new ArrayList<RestaurantInfo>();
							JSONObject object = new JSONObject(response);
							if (object.optString("s").equals("-1")) {
								Message m = new Message();
								m.what = 4;
								handler.sendMessage(m);
								return;
							}
							JSONArray array = object.getJSONArray("data");
							if (array.length() == 0) {
								Message m = new Message();
								m.what = 4;
								handler.sendMessage(m);
								return;
							}
							for (int i = 0; i < array.length(); i++) {
								JSONObject json = array.getJSONObject(i);
								RestaurantInfo info = new RestaurantInfo(json);
								data.add(info);
							}
							Message m = new Message();
							m.what = 1;
							m.obj = data;
							handler.sendMessage(m);
						} catch (Exception e) {
							Message m = new Message();
							m.what = 2;
							handler.sendMessage(m);
							e.printStackTrace();
						}
					}
				});

	}

	/**
	 * 搜索周边景点
	 * 
	 * @param keyword
	 * @param city
	 * @param page
	 * @param pageSize
	 * @param latitude
	 * @param longitude
	 */
	public void searchYourFavourVisit(final String keyword, final String city,
			final int page, final int pageSize, final String latitude,
			final String longitude) {

		// Unlike the hotel and restaurant searches, this one does not check "s"; a response
		// without a "data" array throws inside the try and sends 2.
		final HttpApi api = new HttpApi();
		api.getFavourVisit(keyword, city, page, pageSize, latitude, longitude,
				new RequestListener() {

					@Override
					public void onComplete(String response) {
						try {
							L.d("searchYourFavourVisit" + response);
							ArrayList<RestaurantInfo> data = new ArrayList<RestaurantInfo>();
							JSONObject object = new JSONObject(response);
							JSONArray array = object.getJSONArray("data");
							if (array.length() == 0) {
								Message m = new Message();
								m.what = 4;
								handler.sendMessage(m);
								return;
							}
							for (int i = 0; i < array.length(); i++) {
								JSONObject json = array.getJSONObject(i);
								RestaurantInfo info = new RestaurantInfo(json);
								data.add(info);
							}
							Message m = new Message();
							m.what = 1;
							m.obj = data;
							handler.sendMessage(m);
						} catch (Exception e) {
							Message m = new Message();
							m.what = 2;
							handler.sendMessage(m);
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
	 * 搜索查询周边食府
	 * 
	 * @param keyword
	 * @param city
	 * @param page
	 * @param pageSize
	 * @param latitude
	 * @param longitude
	 */
	public void searchYourFavourRest(final String keyword, final String city,
			final int page, final int pageSize, final String latitude,
			final String longitude) {

		// Sends the same messages as the hotel search: 4 for an "s" of "-1" or an empty array, 1
		// with the parsed rows, and 2 on any failure.
		final HttpApi api = new HttpApi();
		api.getFavourRest(keyword, city, page, pageSize, latitude, longitude,
				new RequestListener() {

					@Override
					public void onComplete(String response) {
						try {
							L.d("searchYourFavourRest" + response);
							ArrayList<RestaurantInfo> data = new ArrayList<RestaurantInfo>();
							JSONObject object = new JSONObject(response);
							Log.d("asdasdasd", "" + response);
							if (object.optString("s").equals("-1")) {
								Message m = new Message();
								m.what = 4;
								handler.sendMessage(m);
								return;
							}
							JSONArray array = object.getJSONArray("data");
							if (array.length() == 0) {
								Message m = new Message();
								m.what = 4;
								handler.sendMessage(m);
								return;
							}
							for (int i = 0; i < array.length(); i++) {
								JSONObject json = array.getJSONObject(i);
								RestaurantInfo info = new RestaurantInfo(json);
								data.add(info);
							}
							Message m = new Message();
							m.what = 1;
							m.obj = data;
							handler.sendMessage(m);
						} catch (Exception e) {
							Message m = new Message();
							m.what = 2;
							handler.sendMessage(m);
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

	@Override
	protected void onDestroy() {
		// Dismisses the progress dialog held statically by LoginManager, if one exists, before the
		// activity is destroyed.
		if (LoginManager.pdLogin != null) {
			LoginManager.pdLogin.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		// Requests page 1 with a size of 30 times pageNum, so every row loaded so far comes back
		// in one reply; after two load-mores, pageNum 3 asks for page 1 with 90 rows.
		isRefresh = true;
		if (kind.equals("food")) {
			searchYourFavourRest(searchStr, cityCode, 1, 30 * pageNum, myLat,
					myLon);
		} else if (kind.equals("hotel")) {
			searchYourFavourHotel(searchStr, cityCode, 1, 30 * pageNum, myLat,
					myLon);
		} else if (kind.equals("visit")) {
			searchYourFavourVisit(searchStr, cityCode, 1, 30 * pageNum, myLat,
					myLon);
		}
	}

	@Override
	public void onLoadMore() {
		// pageNum is advanced before the request, so the next 30-row page is asked for; handler
		// takes it back if the reply is not message 1.
		isRefresh = false;
		pageNum++;
		if (kind.equals("food")) {
			searchYourFavourRest(searchStr, cityCode, pageNum, 30, myLat, myLon);
		} else if (kind.equals("hotel")) {
			searchYourFavourHotel(searchStr, cityCode, pageNum, 30, myLat,
					myLon);
		} else if (kind.equals("visit")) {
			searchYourFavourVisit(searchStr, cityCode, pageNum, 30, myLat,
					myLon);
		}
	}
}
