/*
 * Shows a cached, pull-to-refresh list of visit places for the region code in the launching
 * intent, and lets the user search by keyword. initView loads the list from a file cache named
 * after that code, or requests it from the server when the cache is empty. Every network callback
 * turns its result into a Message for the handler, which updates the shared lists, adapter, footer
 * and paging state, then clears the flags. A keyword search sets isSearch so the handler opens the
 * result screen instead of filling the list. Paging reloads the whole list with a growing row
 * count, tracked in the static VisitPageNum.
 */
package com.valleren.travel.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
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

import com.valleren.travel.R;
import com.valleren.travel.adapter.VisitAdapter;
import com.valleren.travel.api.HttpApi;
import com.valleren.travel.login.LoginManager;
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

public class VisitSearchActivity extends Activity implements PushListView.OnRefreshLoadingMoreListener{
	private Button searchButton;
	private PushListView listview;
	private ArrayList<RestaurantInfo> mydata;
	private ArrayList<ArrayList<RestaurantInfo>> listData;
	/**
	 * Static, so the region code read by the last created instance is shared by all instances and
	 * reused by saveProsData when it writes the cache.
	 */
	private static String code;
	private LXProgressDialog pd;
	private TextView dialogText;
	private Context context;
	/**
	 * Static paging counter kept across instances: 1 means only the first 30 rows are loaded.
	 * After the first load-more it jumps to 3, then grows by one, and request sizes are derived
	 * from it.
	 */
	private static int VisitPageNum = 1;
	private VisitAdapter adapter;
	private Button handBtn;
	private Button searchAroundBtn;
	private EditText searchString;
	private LinearLayout linearLayout;
	private Vibrator vibrator;
	/**
	 * Full path of the serialized list cache, built in initView from the same directory and file
	 * name that saveProsData writes.
	 */
	private String PRO_CACHE_PATH = "";
	/**
	 * Static list position of the last tapped row, restored with setSelection when the list is
	 * rebuilt.
	 */
	private static int lastSelectedVisit;
	/**
	 * Set by onLoadMore and read by the handler to advance VisitPageNum; the handler resets it
	 * after every message.
	 */
	private boolean isVisitLoadMore = false;
	/**
	 * Set by the pull-to-refresh thread so the handler scrolls back to the top.
	 */
	private boolean isVisitUpdate = false;
	/**
	 * True only until the first result reaches the handler, which then restores lastSelectedVisit
	 * instead of scrolling.
	 */
	private boolean isVisitFirst = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.visit_search);
		context = this;
		searchButton = (Button)findViewById(R.id.yellow_search_btn);
		searchString = (EditText)findViewById(R.id.search_visit_edit);
		linearLayout = (LinearLayout)findViewById(R.id.visit_search_activity_linearlayout);
		searchButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// An empty keyword only shows a notice; no request is sent and isSearch stays
				// false.
				if (searchString.getText().toString().equals("")) {
					Toast.makeText(VisitSearchActivity.this, "请输入要查询的关键字。", Toast.LENGTH_SHORT).show();
					return;
				} else {
					// Must be set before the request so the handler, on receiving rows, launches
					// the search result screen rather than replacing the list.
					isSearch = true;
					SharedPreferences sp = getSharedPreferences("TravelStart", android.content.Context.MODE_PRIVATE);
					String city = sp.getString("start_city", "0");
					Log.d("ddddddddddddd", "" + city);
					
					// The stored start city and coordinates go with the query; the literal
					// defaults apply only when nothing was stored yet.
					String latitude = sp.getString("my_latitude", "39.964897");
					String longitude = sp.getString("my_longitude", "116.35828");
					searchYourFavourVisit(searchString.getText().toString(),city,1, 30, latitude, longitude);
					// The dialog is shown after the request starts and is dismissed by the handler
					// whichever message arrives.
					pd = new LXProgressDialog(getParent(), "查找中..");
					pd.show();
				}
			}
		});
		
		linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the background hides the soft keyboard.
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0); 
			}
		});
		initView();
		initTopBar();
	}
	
	public void initTopBar() {
		TopBar topBar = (TopBar) findViewById(R.id.topbar);
		Resources res = getResources();
		topBar.setLeftText(res.getString(R.string.fanhui));
		topBar.setLeftBackground(R.drawable.visit_navi_left);
		topBar.setTitle(res.getString(R.string.you));
		topBar.setTitleBackground(R.drawable.visit_navi_middle);
		topBar.setRightText(res.getString(R.string.wode));
		topBar.setRightBackground(R.drawable.visit_navi_right);
		
		topBar.setLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VisitActivity.group.back();
			}});
		
		topBar.setRightOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new LoginManager(getParent());				
			}
			
		});
	}
	/**
	 * Stores one string under the given key in the "userInfo" preferences; commit writes
	 * synchronously.
	 */
	private void writeToPre(String key, String savedTime) {
		SharedPreferences localSharedPreferences = getSharedPreferences(
				"userInfo", MODE_PRIVATE);
		SharedPreferences.Editor e = localSharedPreferences.edit();
		e.putString(key, savedTime);
		e.commit();
	}
	

	private boolean isSearch = false;
	/**
	 * Requests one page of matches for the query. Success with rows posts message 1 carrying the
	 * parsed list, an empty "data" array posts 4, and network, API or parse failures post 2, so
	 * all UI work happens in the handler.
	 */
	public void searchYourFavourVisit(final String query,final String city,final int page,final int pagesize ,final String latitude,final String longitude){
		new HttpApi().getFavourVisit(query,city,page, pagesize, latitude, longitude, new RequestListener() {
			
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
					L.d("searchYourFavourVisit" + response);
					ArrayList<RestaurantInfo> restInfoList = new ArrayList<RestaurantInfo>();
					// The response must be a JSON object holding a "data" array; anything else
					// throws and is reported as message 2.
					JSONArray jsonArray  = new JSONObject(response).getJSONArray("data");
					
					if(jsonArray.length() == 0){
						Message message = new Message();
						message.what = 4;
						handler.sendMessage(message);
					}else{
						for(int i = 0; i< jsonArray.length();i++){
							restInfoList.add(new RestaurantInfo(jsonArray.getJSONObject(i)));
						}
						Message message = new Message();
						message.what = 1;
						message.obj = restInfoList;
						handler.sendMessage(message);
					}
				} catch (Exception e) {
					Message message = new Message();
					message.what = 2;
					handler.sendMessage(message);
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Base page size; load-more and refresh requests ask for multiples of it.
	 */
	private int VisitPageSizeNum = 30;
	private void initView() {
		listview = (PushListView) findViewById(R.id.listview);
		listview.setOnRefreshListener(this);
		listview.setFootVisible(View.GONE);
		dialogText = (TextView) findViewById(R.id.dialogText);
		handBtn = (Button) findViewById(R.id.hand_visit_btn);
		searchAroundBtn = (Button) findViewById(R.id.search_visit_around_btn);
		
		// The launching intent must carry extras with a "code" string; it names the cache folder
		// and file and is sent with every list request.
		code = getIntent().getExtras().getString("code");
		Log.d("visit ", "重庆 江北市" + code);
		PRO_CACHE_PATH = this.getFilesDir().getPath() + "/file/" + code+ "/prodata81" + code + ".tx";
		Log.d("file  path", "" + PRO_CACHE_PATH);
		// Reads the list saved by saveProsData; a null result is replaced by an empty list.
		mydata = (ArrayList<RestaurantInfo>) FileUtil.getFile(PRO_CACHE_PATH);
		if (mydata == null) {
			mydata = new ArrayList<RestaurantInfo>();
		}
		// With nothing cached, the header is put into the refreshing state and the list fetched.
		// If earlier pages were loaded in this process, for example VisitPageNum 3, one request
		// asks for 30 × 2 = 60 rows so the same depth comes back.
		if (mydata == null || mydata.size() == 0) {
			listview.state = PushListView.REFRESHING;
			listview.changeHeaderViewByState();
			if (VisitPageNum == 1) {
				getVisitList(code, VisitPageSizeNum, 1);
			} else {
				getVisitList(code, VisitPageSizeNum * (VisitPageNum - 1), 1);
			}
		}
		// The adapter holds listData itself, so later changes to listData followed by
		// notifyDataSetChanged refresh the view.
		listData = formatList(mydata);
		adapter = new VisitAdapter(this, listData);
		listview.setAdater(adapter, PRO_CACHE_PATH);
		
		listview.setSelection(lastSelectedVisit);
		listview.invalidate();
		handBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.putExtra("kind", "visit");
				i.setClass(VisitSearchActivity.this, ShakeHandActivity.class);
				startActivity(i);
			}
		});

		searchAroundBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VisitSearchActivity.this,
						RestaurantSearchAroundActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("kind", "visit");
				intent.putExtra("code", getIntent().getExtras().getString("code"));
				startActivity(intent);
			}
		});
		// The refresh thread only starts the request; the result still reaches the UI through the
		// handler. It asks for 30 rows on the first page, otherwise 30 × (VisitPageNum − 1).
		listview.setonRefreshListener(new PushListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				new Thread(){
					public void run(){
						isVisitUpdate = true;
						if (listData.isEmpty()) {
							getVisitList(code, VisitPageSizeNum, 1);
						} else {
							if (VisitPageNum == 1) {
								getVisitList(code, VisitPageSizeNum, 1);
							} else {
								getVisitList(code, VisitPageSizeNum * (VisitPageNum - 1), 1);
							}
						}
					}
				}.start();
			}
		});
	}
	
	/**
	 * Static holder for the list carried by the current message; null for messages sent without an
	 * object, such as 2, 4 and 1009.
	 */
	public static ArrayList<RestaurantInfo> tempData = new ArrayList<RestaurantInfo>();
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			tempData = (ArrayList<RestaurantInfo>) msg.obj;
			// A search that returned rows opens RestaurantSearchResultActivity with the keyword,
			// clears the box and returns before touching the list; tempData keeps the found rows.
			if(isSearch &&  tempData != null){
				Intent intent = new Intent();
				intent.putExtra("kind", "visit");
				intent.putExtra("searchStr",searchString.getText().toString()+"");
				intent.setClass(VisitSearchActivity.this, RestaurantSearchResultActivity.class);
			   
				if(pd != null){
					pd.dismiss();
				}
				searchString.setText("");
				isSearch = false;
				startActivity(intent);
				return;
			}
			
			if(tempData != null){
				if(isSearch){
					listview.setFootVisible(View.GONE);
				}else{
					// The load-more footer appears only when the row count is a whole multiple of
					// 30: 60 rows show it, 45 hide it.
					if(tempData.size() % 30 == 0){
						listview.setFootVisible(View.VISIBLE);
					}else{
						listview.setFootVisible(View.GONE);
					}
				}
			}
			isSearch = false;
			
			switch (msg.what) {
			case 1:
				// Case 1 replaces rather than appends: mydata and listData both take the new rows,
				// and a non-empty list is written to the cache file. Since load-more requests the
				// whole range again, for example 60 rows, replacing leaves no duplicates.
				mydata.clear();
				if (tempData != null && tempData.size() > 0) {
					mydata.addAll(0, tempData);
					saveProsData(mydata);
				} else {
					// An empty result with arg1 other than 1 shows the "nothing new" text for one
					// second; message 1009 hides it again.
					if (msg.arg1 != 1) {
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
				if (isVisitUpdate) {
					if (listData.isEmpty()) {
						listData.addAll(formatList(tempData));
					} else {
						listData.clear();
						listData.addAll(formatList(tempData));
					}
				} else {
					listData.clear();
					listData.addAll(formatList(tempData));
				}
				if (isVisitFirst) {
					listview.setSelection(lastSelectedVisit);
				} else {
					if (isVisitUpdate) {
						listview.setSelection(0);
					} else {
						// Uses the page counter before it is advanced below; on the first
						// load-more this jumps to position 30, from VisitPageNum 3 on to
						// 30 × (VisitPageNum − 1).
						listview.setSelection(VisitPageSizeNum * (VisitPageNum == 1 ? 1 : VisitPageNum - 1));
					}
				}

				adapter.notifyDataSetChanged();
				// After the first load-more (60 rows) the counter goes to 3, so the next one asks
				// for 30 × 3 = 90 rows and raises it to 4.
				if (isVisitLoadMore && VisitPageNum == 1) {
					VisitPageNum = 3;
				} else if (isVisitLoadMore) {
					VisitPageNum++;
				}
				isVisitUpdate = false;
				isVisitFirst = false;
				isVisitLoadMore = false;
				// arg1 of 1 reports the refresh as finished with true and 0; otherwise the list
				// gets the current row count.
				if (msg.arg1 == 1) {
					listview.onRefreshComplete(true,0);
				} else {
					listview.onRefreshComplete(false,listData.size());
				}
				if (listData.size() > 0) {
					listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							if (listData.size() > 0) {
								Intent i = new Intent();
								i.setClass(VisitSearchActivity.this,VisitDetailIntroduceActivity.class);
								// Positions are one ahead of listData, so position 1 opens row 0;
								// each row holds one item, read with get(0). The destination's
								// coordinates go into the "TravelStart" preferences before the
								// detail screen opens.
								i.putExtra("id", "" + listData.get(position - 1).get(0).getRestaurantId());
								SharedPreferences.Editor mEditor = getSharedPreferences("TravelStart", Context.MODE_PRIVATE).edit();
								mEditor.putString("to_longitude", listData.get(position -1).get(0).getLongitude());
								mEditor.putString("to_latitude", listData.get(position -1).get(0).getLatitude());
								mEditor.commit();
								lastSelectedVisit = position;
								startActivity(i);
							}
						}
					});
				}
				break;
			case 2:// 无数据,无网络
				Toast.makeText(context, "网络故障,请检查您的网络连接", Toast.LENGTH_SHORT).show();
				// Network or parse failure: a toast, and the header returns to the DONE state.
				listview.state = PushListView.DONE;
				listview.changeHeaderViewByState();
				break;
			case 4:// 无数据
				Toast.makeText(context, "没有数据", Toast.LENGTH_SHORT).show();
				listview.state = PushListView.DONE;
				listview.changeHeaderViewByState();
				break;
			case 1002:
				// Appends the carried rows to mydata and refreshes the adapter; listData is left
				// as it is.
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
				break;
			}
			// Runs after every message: the dialog is dismissed, the load-more footer state ends
			// and the load-more flag is cleared.
			if (pd != null) {
				pd.dismiss();
			}
			listview.onLoadMoreComplete(false);
			isVisitLoadMore = false;
		}
	};

	/**
	 * Wraps each item in its own one-element row: 3 items give 3 rows of one item, while null or
	 * empty input gives an empty result.
	 */
	public ArrayList<ArrayList<RestaurantInfo>> formatList(
			ArrayList<RestaurantInfo> list) {
		ArrayList<ArrayList<RestaurantInfo>> result = new ArrayList<ArrayList<RestaurantInfo>>();
		ArrayList<RestaurantInfo> temp = new ArrayList<RestaurantInfo>();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				temp.add(list.get(i));
				result.add(temp);
				temp = new ArrayList<RestaurantInfo>();
			}
		}
		if (temp.size() > 0) {
			result.add(temp);
		}
		return result;
	}
	
	/**
	 * Writes the list to <files>/file/<code>/prodata81<code>.tx, the file initView reads; failures
	 * are only printed.
	 */
	private void saveProsData(ArrayList<RestaurantInfo> mydata){
		try {
			FileUtil.saveFile(this.getFilesDir().getPath() + "/file/" + code+ "/", "prodata81"+ code + ".tx", mydata);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void initBottomBar() {
		new BottomBar2(this, 3); // 定义底部标签
	}
	
	/**
	 * Same message protocol as searchYourFavourVisit: 1 with rows, 4 for an empty array, 2 for
	 * failures. The first argument receives the region code.
	 */
	private void getVisitList(final String city,final int pageSizeNum,final int pageNum){
		new HttpApi().getVisitList(city,pageSizeNum,pageNum,new RequestListener() {
			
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
					ArrayList<RestaurantInfo> restInfoList = new ArrayList<RestaurantInfo>();
					JSONArray jsonArray  = new JSONObject(response).getJSONArray("data");
					
					if(jsonArray.length() == 0){
						Message message = new Message();
						message.what = 4;
						handler.sendMessage(message);
					}else{
						for(int i = 0; i< jsonArray.length();i++){
							restInfoList.add(new RestaurantInfo(jsonArray.getJSONObject(i)));
						}
						Message message = new Message();
						message.what = 1;
						message.obj = restInfoList;
						Log.d("restInfoList size ", "" + restInfoList.size());
						handler.sendMessage(message);
					}
				} catch (Exception e) {
					Message message = new Message();
					message.what = 2;
					handler.sendMessage(message);
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Asks for every row up to the next page in one request: 60 on the first load-more, then 30 ×
	 * VisitPageNum.
	 */
	public void onLoadMore() {
		isVisitLoadMore = true;
		if (VisitPageNum == 1) {
			getVisitList(code, VisitPageSizeNum  * 2, 1);
		} else {
			Log.d("getRestaurantList(code,pageSizeNum,pageNum);", "" + VisitPageNum);
			getVisitList(code, VisitPageSizeNum * VisitPageNum,1);
		}
		// The image cache is cleared and a collection requested after each load-more, and again in
		// onStop and onDestroy.
		new AsyncImageLoader().imageCache.clear();
		System.gc();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses both this screen's dialog and the login dialog held statically by
		// LoginManager.
		if (pd != null) {
			pd.dismiss();
		}
		if (LoginManager.pdLogin != null) {
			LoginManager.pdLogin.dismiss();

		}new AsyncImageLoader().imageCache.clear();
		System.gc();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		new AsyncImageLoader().imageCache.clear();
		System.gc();
	}
	
	/**
	 * Returns the system's currently available memory as a human-readable size string.
	 */
	private String getAvailMemory() {// 获取android当前可用内存大小
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		return Formatter.formatFileSize(getBaseContext(), mi.availMem);// 将获取的内存大小规格化
	}
}
