/*
 * Shows the restaurant list for the city whose code arrives in the launching Intent, and runs a
 * keyword search over restaurants. initView first shows a list cached in a file under the app's
 * files directory, and asks the server through getRestaurantList only when that cache is empty.
 * Each server reply, from getRestaurantList or searchYourFavourRest, becomes a Message with what 1
 * (rows parsed), 4 (no rows) or 2 (failure) and is posted to handler, which updates the list, the
 * cache file and the paging state. The flags isSearch, isUpdate, isLoadMore and isFirst are set
 * before a request and are read and cleared by handler to decide what a reply means. code, pageNum
 * and lastSelected are static, so paging depth and scroll position carry over to the next instance
 * of this activity.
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

import com.valleren.travel.R;
import com.valleren.travel.adapter.RestaurantAdapter;
import com.valleren.travel.api.HttpApi;
import com.valleren.travel.login.LoginManager;
import com.valleren.travel.model.RestaurantInfo;
import com.valleren.travel.util.AsyncImageLoader;
import com.valleren.travel.util.FileUtil;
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

public class RestaurantSearchActivity extends Activity implements View.OnClickListener,
		PushListView.OnRefreshLoadingMoreListener {
	private EditText searchString;
	private Button searchButton, handBtn, searchAroundBtn;
	private PushListView listview;
	private LinearLayout linearLayout;
	/**
	 * Cache file path, built in initView from the city code; saveProsData writes to the same file.
	 */
	private String PRO_CACHE_PATH = "";
	/**
	 * Rows shown by the adapter; formatList puts each restaurant in its own one-element list, so
	 * each inner list is one row.
	 */
	private ArrayList<ArrayList<RestaurantInfo>> listData = new ArrayList<ArrayList<RestaurantInfo>>();
	private static String code;
	/**
	 * Paging depth, shared by all instances. It stays 1 until the first load-more, then jumps to 3
	 * and then grows by one per load-more.
	 */
	private static int pageNum = 1;
	private RestaurantAdapter adapter;
	private LXProgressDialog pd = null;
	private TextView dialogText;
	/**
	 * Restaurants last loaded from the cache file or the server; handler replaces its content and
	 * saves it back to the cache file.
	 */
	private ArrayList<RestaurantInfo> mydata;
	/**
	 * Holds the obj of the last message handled, which is null for the failure, no-data and
	 * hide-hint messages.
	 */
	public static ArrayList<RestaurantInfo> tempData = new ArrayList<RestaurantInfo>();
	private int pageSizeNum = 30;
	private boolean isLoadMore = false;
	private boolean isUpdate = false;
	private boolean isFirst = true;
	private boolean isSearch = false;
	/**
	 * Row position of the last tapped item, restored when the list is first shown or first filled.
	 */
	private static int lastSelected;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceSate) {
		super.onCreate(savedInstanceSate);
		setContentView(R.layout.restaurant_search_activity);
		context = this;
		searchButton = (Button) findViewById(R.id.green_search_btn);
		searchString = (EditText) findViewById(R.id.search_str_edit);
		linearLayout = (LinearLayout) findViewById(R.id.restaurant_search_activity_linearlayout);
		searchButton.setOnClickListener(this);
		/**
		 * 搜索页面点击空白处隐藏软键盘
		 */
		linearLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
			    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		});
		initView();
		initTopBar();
	}

	/**
	 * Sends the keyword search for the first 30 results near the given point and maps the reply to
	 * handler messages: 4 when the status field is -1 or the data array is empty, 1 with the
	 * parsed list, 2 on a parse failure, an IOException or a TixaException.
	 */
	public void searchYourFavourRest(String keyword, String cityCode, String latitude,
			String longitude) {
		new HttpApi().getFavourRest(keyword, cityCode, 1, 30, latitude, longitude,
				new RequestListener() {
					@Override
					public void onIOException(IOException e) {
						handler.sendEmptyMessage(2);
					}

					@Override
					public void onComplete(String response) {
						try {
							ArrayList<RestaurantInfo> restInfoList = new ArrayList<RestaurantInfo>();
							JSONObject jsonTemp = new JSONObject(response);
							Log.d("asdasdasd", "" + response);
							// A status field of -1 is reported like an empty result, as message 4,
							// before the data array is read.
							if (jsonTemp.optString("s").equals("-1")) {
								Message msg = new Message();
								msg.what = 4;
								handler.sendMessage(msg);
								return;
							}
							JSONArray tempArray = jsonTemp.getJSONArray("data");
							if (tempArray.length() == 0) {
								Message msg = new Message();
								msg.what = 4;
								handler.sendMessage(msg);
								return;
							}
							for (int i = 0; i < tempArray.length(); i++) {
								JSONObject tempJson = tempArray.getJSONObject(i);
								RestaurantInfo resInfo = new RestaurantInfo(tempJson);
								restInfoList.add(resInfo);
							}
							Message msg = new Message();
							msg.what = 1;
							msg.obj = restInfoList;
							handler.sendMessage(msg);
						} catch (Exception e) {
							Message msg = new Message();
							msg.what = 2;
							handler.sendMessage(msg);
							e.printStackTrace();
						}
					}

					@Override
					public void onError(TixaException e) {
						handler.sendEmptyMessage(2);
					}
				});
	}

	private void initView() {
		listview = (PushListView) findViewById(R.id.listview);
		listview.setOnRefreshListener(this);
		listview.setFootVisible(View.GONE);
		dialogText = (TextView) findViewById(R.id.dialogText);
		handBtn = (Button) findViewById(R.id.hand_btn);
		searchAroundBtn = (Button) findViewById(R.id.search_around_btn);
		// The launching Intent must carry extras with the city code; every request and the cache
		// path use this code.
		code = getIntent().getExtras().getString("code");
		/**
		 * 缓存控制 控制缓存和读取数据
		 */
		PRO_CACHE_PATH = getFilesDir().getPath() + "/file/" + code + "/restaurant" + code + ".tx";
		mydata = (ArrayList<RestaurantInfo>) FileUtil.getFile(PRO_CACHE_PATH);
		if (mydata == null) {
			mydata = new ArrayList<RestaurantInfo>();
		}
		/**
		 * 判断是否第一次加载
		 */
		if (mydata == null || mydata.size() == 0) {
			listview.state = PushListView.REFRESHING;
			listview.changeHeaderViewByState();
			if (pageNum == 1) {
				listview.setFootVisible(View.GONE);
				getRestaurantList(code, pageSizeNum, 1);
			} else {
				getRestaurantList(code, pageSizeNum * (pageNum - 1), 1);
			}
		}
		// Cached rows are shown at once; a network reply later replaces them through handler.
		listData = formatList(mydata);
		adapter = new RestaurantAdapter(this, listData);
		/**
		 * 把ListView的view和适配器绑在一起
		 */
		listview.setAdater(adapter, PRO_CACHE_PATH);
		// Restores the scroll position left when a row was last tapped.
		listview.setSelection(lastSelected);
		listview.invalidate();
		
		/**
		 *摇一摇事件
		 */
		handBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("kind", "food");
				intent.setClass(RestaurantSearchActivity.this, ShakeHandActivity.class);
				startActivity(intent);
			}
		});
		searchAroundBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RestaurantSearchActivity.this, RestaurantSearchAroundActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("code", getIntent().getExtras().getString("code"));
				intent.putExtra("kind", "food");
				startActivity(intent);
			}
		});

		listview.setonRefreshListener(new PushListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				/**
				 * 用线程去刷新重新去取数据
				 */
				new Thread() {

					@Override
					public void run() {
						// isUpdate makes handler jump to the top row once the reply arrives. The
						// request size follows the same rule as in the first load, so a refresh
						// keeps the current paging depth.
						isUpdate = true;
						if (listData.isEmpty()) {
							getRestaurantList(code, pageSizeNum, 1);
						} else {
							if (pageNum == 1) {
								getRestaurantList(code, pageSizeNum, 1);
							} else {
								getRestaurantList(code, pageSizeNum * (pageNum - 1), 1);
							}
						}
					}

				}.start();
			}
		});
	}

	/**
	 * 数据格式化，把传过来的一列对象格式化成要求的格式
	 */
	public ArrayList<ArrayList<RestaurantInfo>> formatList(ArrayList<RestaurantInfo> data) {
		// Each restaurant gets its own inner list: three items give three rows of one. temp is
		// replaced after every add, so it is empty after the loop and the final add is skipped.
		ArrayList<ArrayList<RestaurantInfo>> result = new ArrayList<ArrayList<RestaurantInfo>>();
		ArrayList<RestaurantInfo> temp = new ArrayList<RestaurantInfo>();
		Log.d("data size", data.size() + "");
		if (data != null && data.size() > 0) {
			for (int i = 0; i < data.size(); i++) {
				temp.add(data.get(i));
				result.add(temp);
				temp = new ArrayList<RestaurantInfo>();
			}
		}
		Log.d("result size", result.size() + "");
		if (temp.size() > 0) {
			result.add(temp);
		}
		return result;
	}

	/**
	 * 保存数据到文本
	 */
	private void saveProsData(ArrayList<RestaurantInfo> data) {
		// Writes to the directory and file name that together form PRO_CACHE_PATH, so the next
		// start reads this list; a failure is only printed.
		try {
			FileUtil.saveFile(getFilesDir().getPath() + "/file/" + code + "/", "restaurant" + code
					+ ".tx", data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created while the activity is constructed, so it runs on the thread that constructs the
	 * activity. The network callbacks, including the refresh thread's request, post here so that
	 * view changes happen on that thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			// Read before any branch, so a failure message sets tempData to null.
			tempData = (ArrayList<RestaurantInfo>) msg.obj;
			Resources r = getResources();
			// A search reply with rows opens the result screen, closes the progress dialog, clears
			// the keyword and returns without touching the list. A null reply falls through to the
			// error toasts below.
			if (isSearch) {
				if (tempData != null) {
					Intent searchRes = new Intent();
					searchRes.putExtra("kind", "food");
					searchRes.putExtra("searchStr", ""
							+ searchString.getText().toString());
					searchRes.setClass(RestaurantSearchActivity.this,
							RestaurantSearchResultActivity.class);
					if (pd != null) {
						pd.dismiss();
					}
					searchString.setText("");
					isSearch = false;
					startActivity(searchRes);
					return;
				}
			}
			if (tempData != null) {
				if (isSearch) {
					listview.setFootVisible(View.GONE);
				} else {
					// A reply that is an exact multiple of the page size suggests more rows may
					// exist: 60 rows shows the load-more footer, 45 hides it.
					if (tempData.size() % 30 == 0) {
						listview.setFootVisible(View.VISIBLE);
					} else {
						listview.setFootVisible(View.GONE);
					}
				}
			}
			isSearch = false;
			switch (msg.what) {
			case 1009:
				dialogText.setVisibility(View.GONE);
				break;
			case 1:
				/**
				 * 成功的时候在这里数据处理
				 */
				mydata.clear();
				// The cache is replaced by the reply instead of merged, because every request
				// re-fetches all rows from page 1.
				if ((tempData != null && tempData.size() > 0)) {
					mydata.addAll(0, tempData);
					saveProsData(mydata);
				} else {
					// The messages built in this activity leave arg1 at 0, so an empty reply here
					// shows the hint text and hides it again one second later through message
					// 1009.
					if (msg.arg1 != 1) {
						dialogText.setVisibility(View.VISIBLE);
						dialogText.setText(r.getString(R.string.dangqianmeiyouxinde));
						postDelayed(new Runnable() {
							@Override
							public void run() {
								handler.sendEmptyMessage(1009);
							}
						}, 1000);
					}
				}
				// Both branches end the same way: listData is rebuilt from the reply.
				if (isUpdate) {

					Log.d("isUpdate", "true");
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
				/**
				 * 点击时回到当前页面的位置
				 */
				if (isFirst) {
					// On the first filled list the position of the last tapped row is restored.
					listview.setSelection(lastSelected);
				} else if (isUpdate) {
					listview.setSelection(0);
				} else {
					// This runs before pageNum is advanced. On the first load-more pageNum is
					// still 1, so the list moves to row 30, the first new row; from pageNum 3 on,
					// to row 30 * (pageNum - 1).
					listview.setSelection(pageSizeNum * (pageNum == 1 ? 1 : pageNum - 1));
				}
				adapter.notifyDataSetChanged();
				/**
				 * 进行分页
				 */
				if (isLoadMore) {
					// Advances paging only after a load-more reply: 1 jumps to 3 because the first
					// load-more already fetched two pages' worth of rows, then 3 becomes 4, and so
					// on.
					if (pageNum == 1) {
						pageNum = 3;
					} else {
						pageNum += 1;
					}
				}
				isUpdate = false;
				isFirst = false;
				isLoadMore = false;
				// Ends the header's refreshing state, passing the row count unless arg1 is 1.
				if (msg.arg1 == 1) {
					listview.onRefreshComplete(true, 0);
				} else {
					listview.onRefreshComplete(false, listData.size());
				}
				if (listData.size() > 0) {
					/**
					 * 设置列表项点击事件
					 */
					listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
							Intent intent = new Intent();
							intent.setClass(RestaurantSearchActivity.this,
									RestaurantDetailIntroduceActivity.class);
							// The list position is shifted by one before indexing, so position 1
							// opens row 0; positions outside the rows are ignored.
							int pos = position - 1;
							if (pos < 0 || pos >= listData.size()) {
								return;
							}

							intent.putExtra("id", "" + listData.get(pos).get(0).getRestaurantId());
							SharedPreferences preferencesResult = getSharedPreferences(
									"TravelStart", Activity.MODE_PRIVATE);
							SharedPreferences.Editor editor = preferencesResult.edit();
							// Stores the restaurant's coordinates under TravelStart before the
							// detail screen opens.
							editor.putString("to_longitude",
									listData.get(pos).get(0).getLongitude());
							editor.putString("to_latitude",
									listData.get(pos).get(0).getLatitude());
							editor.commit();
							// Kept in a static field so the next instance scrolls back to this
							// row.
							lastSelected = position;
							startActivity(intent);
						}
					});
				}
				break;
			case 4:
				/**
				 * 没有数据时的提示
				 */
				Toast.makeText(context, r.getString(R.string.meiyouxiangguanxinxi),
						Toast.LENGTH_SHORT).show();
				// Returns the pull header to its idle state so another refresh can start.
				listview.state = PushListView.DONE;
				listview.changeHeaderViewByState();
				break;
			case 2:
				Toast
						.makeText(context, r.getString(R.string.wangluoguzhang),
								Toast.LENGTH_SHORT).show();
				listview.state = PushListView.DONE;
				listview.changeHeaderViewByState();

				break;
			default:
				Toast
						.makeText(context, r.getString(R.string.wangluoguzhang),
								Toast.LENGTH_SHORT).show();
				listview.state = PushListView.DONE;
				listview.changeHeaderViewByState();
			}
			/**
			 * 最后关闭progressdialog
			 */
			if (pd != null) {
				pd.dismiss();
			}
			// Runs for every message, so the load-more footer and the isLoadMore flag are reset
			// even after a failure.
			listview.onLoadMoreComplete(false);
			isLoadMore = false;
		};
	};

	
	/**
	 * 自定制TopBar
	 * 左按钮返回
	 * 中间显示标题
	 * 右边显示我的 单击进去是登录界面
	 */
	@SuppressWarnings("deprecation")
	public void initTopBar() {
		// Fills the three top bar parts with text and food-themed backgrounds.
		TopBar topbar = (TopBar) findViewById(R.id.topbar);
		Resources r = getResources();
		topbar.setLeftText(r.getString(R.string.fanhui));
		topbar.setLeftBackground(R.drawable.food_navi_left);
		topbar.setTitle(r.getString(R.string.chi));
		topbar.setTitleBackground(R.drawable.food_navi_middle);
		topbar.setRightText(r.getString(R.string.wode));
		topbar.setRightBackground(R.drawable.food_navi_right);

		topbar.setLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 返回
				FoodActivity.group.back();
			}
		});
		
		//进入用户登录页面
		topbar.setRightOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Builds the login flow on the parent activity that hosts this one.
				new LoginManager(RestaurantSearchActivity.this.getParent());
			}
		});
		
	}

	/**
	 * Stores one string in the userInfo preferences.
	 */
	private void writeToPre(String key, String value) {
		SharedPreferences preferences = getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public void initBottomBar() {
		new BottomBar2(this, 0);
	}

	/**
	 * 调用服务器接口获取当前城市的餐厅列表
	 */
	private void getRestaurantList(String code, int pageSize, int pageNum) {
		// Always asks for page 1 and grows pageSize instead of the page number, so each reply
		// holds the full list to date. Outcomes match searchYourFavourRest except that no status
		// field is checked.
		new HttpApi().getRestaurantList(code, pageSize, pageNum, new RequestListener() {

			@Override
			public void onIOException(IOException e) {
				handler.sendEmptyMessage(2);
			}

			@Override
			public void onComplete(String response) {
				try {
					ArrayList<RestaurantInfo> restInfoList = new ArrayList<RestaurantInfo>();
					JSONObject jsonTemp = new JSONObject(response);
					JSONArray tempArray = jsonTemp.getJSONArray("data");
					if (tempArray.length() == 0) {
						Message msg = new Message();
						msg.what = 4;
						handler.sendMessage(msg);
						return;
					}
					for (int i = 0; i < tempArray.length(); i++) {
						JSONObject tempJson = tempArray.optJSONObject(i);
						/**
						 * 每个JSONObject生成一个RestaurantInfo对象
						 */
						RestaurantInfo resInfo = new RestaurantInfo(tempJson);
						/**
						 * 添加至restInfoList中
						 */
						restInfoList.add(resInfo);
					}
					Message msg = new Message();
					msg.what = 1;
					/**
					 * 把列表作为消息对象传出
					 */
					msg.obj = restInfoList;
					Log.d("restInfoList size ", restInfoList.size() + "");
					/**
					 * 发送消息给handler处理
					 */
					handler.sendMessage(msg);
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = 2;
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			}

			@Override
			public void onError(TixaException e) {

				handler.sendEmptyMessage(2);
			}
		});
	}

	/**
	 * 搜索按钮的点击事件处理
	 */
	@Override
	public void onClick(View v) {
		// An empty keyword only shows a hint. Otherwise the search starts before the progress
		// dialog is shown, using the start city and location from TravelStart or the fallback
		// values written here.
		if (searchString.getText().toString().equals("")) {
			Toast.makeText(this,
					getResources().getString(R.string.qingshuruyaochadeguanjianzi),
					Toast.LENGTH_SHORT).show();
		} else {
			isSearch = true;
			SharedPreferences preferencesResult = getSharedPreferences("TravelStart",
					Activity.MODE_PRIVATE);
			String start_city = preferencesResult.getString("start_city", "0");
			String start_latitude = preferencesResult.getString(
					"my_latitude", "39.964897");
			String start_longitude = preferencesResult.getString(
					"my_longitude", "116.35828");
			searchYourFavourRest(searchString.getText().toString(), start_city, start_latitude,
					start_longitude);
			// The dialog is built on the parent activity; handler dismisses it when the reply
			// arrives.
			pd = new LXProgressDialog(this.getParent(), getResources().getString(
					R.string.chazhaozhong));
			pd.setCanceledOnTouchOutside(false);
			pd.show();
		}
	}

	@Override
	public void onLoadMore() {
		// The first load-more requests 60 rows from page 1; later ones request 30 * pageNum rows,
		// e.g. 90 at pageNum 3. handler advances pageNum after the reply.
		isLoadMore = true;
		if (pageNum == 1) {
			getRestaurantList(code, pageSizeNum * 2, 1);
		} else {
			Log.d("getRestaurantList(code,pageSizeNum,pageNum);", "" + pageNum);
			getRestaurantList(code, pageSizeNum * pageNum, 1);
			// 清空图片缓存
			new AsyncImageLoader();
			// From the second load-more on, the shared image cache is emptied before the longer
			// list is drawn.
			AsyncImageLoader.imageCache.clear();
			System.gc();

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes this activity's progress dialog and any login dialog still open, then empties the
		// shared image cache.
		if (pd != null) {
			pd.dismiss();
		}
		if (LoginManager.pdLogin != null) {
			LoginManager.pdLogin.dismiss();
		}
		// 清空图片缓存
		new AsyncImageLoader();
		AsyncImageLoader.imageCache.clear();
		System.gc();
	}

	@Override
	protected void onStop() {
		// The shared image cache is also emptied each time the activity leaves the screen.
		super.onStop();
		// 清空图片缓存
		new AsyncImageLoader();
		AsyncImageLoader.imageCache.clear();
		System.gc();
	}

	private String getAvailMemory() {// 获取android当前可用内存大小
      
		// Reads the system's available memory and formats the byte count as readable text.
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		return Formatter.formatFileSize(getBaseContext(), mi.availMem);// 将获取的内存大小规格化
	}
}
