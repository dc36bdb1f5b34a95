/*
 * Lists the cities and provinces from HomePage.sortList, marks the ones whose offline map data is
 * already on the device, and drives downloads through MKOfflineMap. Tapping a city looks up its id
 * and starts a download. Tapping a province fetches its cities over HTTP and passes them to
 * ChooseCityForDownLoad through the static cityList. Long-pressing the row being downloaded offers
 * pause, continue and delete, which reach handler as messages. Progress arrives in
 * onGetOfflineMapState, is written into the row at clickPosition, and the adapter is refreshed;
 * cityId, clickPosition and downLoading are the state these paths share.
 */
package com.valleren.travel.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.MKOLSearchRecord;
import com.baidu.mapapi.map.MKOLUpdateElement;
import com.baidu.mapapi.map.MKOfflineMap;
import com.baidu.mapapi.map.MKOfflineMapListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.valleren.travel.R;
import com.valleren.travel.api.HttpApi;
import com.valleren.travel.map.DemoApplication;
import com.valleren.travel.model.CityNameCode;
import com.valleren.travel.model.OfflineMapInfo;
import com.valleren.travel.util.RequestListener;
import com.valleren.travel.util.TixaException;
import com.valleren.travel.widget.LXProgressDialog;
import com.valleren.travel.widget.TopBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfflineMapActivity extends Activity implements MKOfflineMapListener {
	private MapController mMapController = null;
	private MapView mMapView = null;
	/**
	 * Offline map engine; it is initialised in onCreate with the controller of a MapView, before
	 * getAllUpdateInfo and searchCity are called on it.
	 */
	private MKOfflineMap mOffline = null;
	/**
	 * Records of maps stored on the device; re-read by updateView and replaced by an empty list
	 * when the engine returns null.
	 */
	private ArrayList<MKOLUpdateElement> localMapList = null;
	private TextView currentCity;
	private ListView listView;
	/**
	 * Id of the last searched city, kept as a string and parsed wherever the engine needs an int;
	 * "0" when no single city matched.
	 */
	private String cityId = "0";
	/**
	 * True from the moment a download is started here until it reaches 100% or is deleted; it
	 * blocks row taps and enables the long-press menu.
	 */
	private Boolean downLoading = false;
	private Locale locale = Locale.getDefault();
	private String language = locale.getLanguage();
	private TextView textview;
	private LXProgressDialog pd;
	private boolean alreadyInit = false;

	/**
	 * Index of the last tapped row; progress updates and the delete action write into the list
	 * entry at this index.
	 */
	public static int clickPosition;
	private ArrayList<OfflineMapInfo> list;
	private DownLoadBaseAdapter adapter;
	/**
	 * Filled by handler case 1 with one province's cities just before ChooseCityForDownLoad is
	 * started.
	 */
	public static ArrayList<OfflineMapInfo> cityList;
	private String cityName;




	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DemoApplication app = (DemoApplication) this.getApplication();
		if (app.mBMapManager == null) {
			app.mBMapManager = new BMapManager(this);
			app.mBMapManager.init("YOUR_BAIDU_MAP_KEY", new DemoApplication.MyGeneralListener());
		}
		setContentView(R.layout.offline_map_activity);
		mMapView = new MapView(this);
		mMapController = mMapView.getController();
		mOffline = new MKOfflineMap();
		alreadyInit = mOffline.init(mMapController, this);
		
		currentCity = (TextView) findViewById(R.id.current_city_name_text);
		listView = (ListView) findViewById(R.id.offline_map_listview);
		list = new ArrayList<OfflineMapInfo>();

		/**
		 * 获取本地已下载城市 并遍历城市列表
		 */
		localMapList = mOffline.getAllUpdateInfo();
		// Null means nothing is stored yet; the empty list lets the matching loops run with no
		// matches.
		if (localMapList == null) {
			localMapList = new ArrayList<MKOLUpdateElement>();
		}

		// Rows are built in sortList order, so a list position is also a sortList index, which the
		// click handlers depend on.
		for (int i = 0; i < HomePage.sortList.size(); i++) {
			OfflineMapInfo infor = new OfflineMapInfo();
			infor.setCityName(HomePage.sortList.get(i).getName() + "");
			infor.setCityNameE(HomePage.sortList.get(i).getSpell() + "");
			infor.setProgressRate("");
			infor.setIsDownLoad(false);
			infor.setRate(0);

			// A stored map matches a row when both names share their first two characters, e.g.
			// stored "北京市" matches row "北京"; the first match sets the rate and text such as "35%".
			for (int j = 0; j < localMapList.size(); j++) {
				if(localMapList.get(j).cityName.toString().substring(0, 2).equals(HomePage.sortList.get(i).getName()
						.toString().substring(0, 2))){
					Log.d("name", localMapList.get(j).cityName.toString() + "nanmmm");
					infor.setIsDownLoad(true);
					infor.setRate(localMapList.get(j).ratio);
					infor.setProgressRate(localMapList.get(j).ratio + "%");
					break;
				}
			}

			list.add(infor);
		}

		LayoutInflater inflater = LayoutInflater.from(this);
		View itemView = inflater.inflate(R.layout.offline_map_listview_item, null);
		textview = (TextView) itemView.findViewById(R.id.jingdutextview);
		

		// The start city comes from the "TravelStart" preferences; Beijing is the fallback in both
		// languages.
		SharedPreferences sp = getSharedPreferences("TravelStart", Context.MODE_PRIVATE);
		Log.d("currentCity", "aaaaaaa" + sp.getString("start_city_name", "北京").toString());
		// language is the default locale's language code, taken when the activity object was
		// created.
		if (language.equals("zh")) {
			currentCity.setText(sp.getString("start_city_name", "北京").toString());

		} else {
			currentCity.setText(sp.getString("start_city_nameE", "Beijing").toString());
		}
		adapter = new DownLoadBaseAdapter(this, list);

		listView.setAdapter(adapter);

		// 添加ListView Item点击监听
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Taps are ignored during a download so that cityId and clickPosition keep
				// pointing at the running city.
				if (!downLoading) {

					String code = HomePage.sortList.get(position).getCode();
					clickPosition = position;
					// 省份需先获取其下属城市列表
					if(code.equals("02220000")||code.equals("02210000")||code.equals("02430000")||
					   code.equals("02340000")||code.equals("02620000")||code.equals("02360000")||
					   code.equals("02350000")||code.equals("02510000")||code.equals("02520000")||
					   code.equals("02460000")||code.equals("02420000")||code.equals("02630000")||
					   code.equals("02230000")||code.equals("02410000")||code.equals("02440000")||
					   code.equals("02130000")||code.equals("02610000")||code.equals("02370000")||
					   code.equals("02140000")||code.equals("02320000")||code.equals("02330000")||
					   code.equals("02150000")||code.equals("02450000")||code.equals("02540000")||
					   code.equals("02640000")||code.equals("02530000")||code.equals("02650000")){
						// The reply reaches handler as what 1 or 2, and handler dismisses pd after
						// either.
						getCitys(code);
						
						pd = new LXProgressDialog(OfflineMapActivity.this, getResources().getString(R.string.jiazaizhong));
						pd.show();
					}else{
					
					// Indexing sortList with the list position relies on the two lists sharing the
					// same order.
					cityName = HomePage.sortList.get(clickPosition).getName();

					// From now on continue restarts this row's city, not the city chosen before the screen opened.
					getIntent().removeExtra("cityName");
					start(view, cityName);
					// Set after start returns, so this stays true even when the search matched no
					// city.
					downLoading = true;
					}
				}

			}
		});
		/**
		 * 长按事件，弹出Dialog，暂停，继续，删除。
		 */
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (downLoading) {
					// The menu opens only on the row recorded by the last tap, not on other rows.
					if (clickPosition == position) {
						AlertDialog.Builder builder = new AlertDialog.Builder(OfflineMapActivity.this);
						builder.setTitle(getResources().getString(R.string.xiazailixianditu));
						String[] menuItems = { getResources().getString(R.string.zanting), getResources().getString(R.string.jixu),
								getResources().getString(R.string.shanchu) };
						builder.setItems(menuItems, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// 100, 101 and 102 are the handler codes for pause, continue and
								// delete, in menu order.
								Message msg = new Message();
								switch (which) {
								case 0:
									// 暂停
									msg.what = 100;
									break;
								case 1:
									// 继续
									msg.what = 101;
									break;
								case 2:
									// 删除
									msg.what = 102;
									break;
								default:
									break;
								}
								handler.sendMessage(msg);
							}

						});
						builder.setNegativeButton(getResources().getString(R.string.quxiao), null);
						builder.show();
					}
				}
				return false;
			}
		});

		/**
		 * 如果传入了城市名，则直接开始下载该城市的离线地图
		 */
		if (getIntent().hasExtra("cityName")) {
			// A city name passed in the intent starts downloading right away; handler's continue
			// case reuses this extra until a row tap removes it.
			start(new View(this), getIntent().getExtras().getString("cityName").toString());
			downLoading = true;

		}
		initTopBar();

	}

	/**
	 * 获取城市列表
	 * 
	 * @param code
	 */
	public void getCitys(String code) {

		// 发送请求
		new HttpApi().getCityArea(code, new RequestListener() {

			@Override
			public void onComplete(String result) {
				Log.d("json", result);
				try {
					ArrayList<CityNameCode> arrayList = new ArrayList<CityNameCode>();
					JSONArray jsonArray = new JSONArray(result);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = (JSONObject) jsonArray.get(i);
						CityNameCode nameCode = new CityNameCode();
						nameCode.setCode(object.getString("code"));
						nameCode.setName(object.getString("name"));
						nameCode.setNameEn(object.getString("nameEn"));
						arrayList.add(nameCode);

					}
					Message msg = new Message();
					msg.what = 1;
					msg.obj = arrayList;
					handler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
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
	 * One dispatcher for both the long-press menu (100–102) and the province lookup (1 success, 2
	 * failure); after any message it dismisses pd if one exists.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			View view = new View(OfflineMapActivity.this);
			switch (msg.what) {
			case 100:
				// 点击暂停按钮
				mOffline.pause(Integer.parseInt(cityId));
				downLoading = true;
				break;
			case 101:
				// 点击继续按钮
				if (getIntent().hasExtra("cityName")) {
					cityName = getIntent().getExtras().getString("cityName").toString();
					start(view, cityName);
				} else {
					cityName = HomePage.sortList.get(clickPosition).getName();
					start(view, cityName);
				}

				downLoading = true;
				break;
			case 102:
				// 点击删除按钮
				remove(view);
				downLoading = false;
				list.get(clickPosition).setProgressRate("");
				list.get(clickPosition).setIsDownLoad(false);
				updateView();

				break;
			case 1:
				// cityList is replaced on every reply. Each city is matched against stored maps by
				// the same two-character rule, but without a break, so the last match sets the
				// rate.
				cityList = new ArrayList<OfflineMapInfo>();
				if (msg.obj != null) {
					ArrayList<CityNameCode> tempCities = (ArrayList<CityNameCode>) msg.obj;

					for (int i = 0; i < tempCities.size(); i++) {

						OfflineMapInfo infor = new OfflineMapInfo();
						infor.setCityName(tempCities.get(i).getName());
						infor.setCityNameE(tempCities.get(i).getNameEn());
						infor.setIsDownLoad(false);
						infor.setRate(0);
						for (int j = 0; j < localMapList.size(); j++) {
							if (localMapList.get(j).cityName.toString().substring(0, 2).equals(tempCities.get(i).getName()
									.toString().substring(0, 2))) {
								infor.setIsDownLoad(true);
								infor.setRate(localMapList.get(j).ratio);
							}
						}

						cityList.add(infor);
					}
					// An empty province reply leaves this screen open and only dismisses the
					// dialog.
					if (cityList.size() > 0) {
						Intent intent = new Intent();
						intent.setClass(OfflineMapActivity.this, ChooseCityForDownLoad.class);
						startActivity(intent);
						// The chooser replaces this screen, so onDestroy runs for it next.
						finish();
					}

				}
				break;
			case 2:
				// 网络连接异常
				Toast.makeText(OfflineMapActivity.this, getResources().getString(R.string.wangluoguzhang), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}

			if (pd != null) {

				pd.dismiss();
			}
		}

	};

	/**
	 * Renders the rows. It holds the same ArrayList instance as the activity, so in-place edits
	 * show after notifyDataSetChanged.
	 */
	public class DownLoadBaseAdapter extends BaseAdapter {

		private ArrayList<OfflineMapInfo> list;
		private Context context;

		public DownLoadBaseAdapter(Context context, ArrayList<OfflineMapInfo> list) {

			this.context = context;
			this.list = list;

		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A recycled row carries its ViewHolder as a tag, which avoids repeating findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.offline_map_listview_item, null);
				viewHolder = new ViewHolder();
				viewHolder.cityName = (TextView) convertView.findViewById(R.id.textview_item);
				viewHolder.progressRate = (TextView) convertView.findViewById(R.id.jingdutextview);
				viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar4download);
				viewHolder.downLoadAlready = (TextView) convertView.findViewById(R.id.textview_download_already);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			if (language.equals("zh")) {
				viewHolder.cityName.setText(list.get(position).getCityName());
			} else {
				viewHolder.cityName.setText(list.get(position).getCityNameE());
			}
			viewHolder.progressRate.setText(list.get(position).getProgressRate());
			// The progress text decides what shows: "" hides text, bar and label; "100%" hides
			// text and bar; anything else, e.g. "35%", shows the text and a bar at 35.
			if (viewHolder.progressRate.getText().equals("")) {
				viewHolder.progressRate.setVisibility(View.GONE);
				viewHolder.progressBar.setVisibility(View.GONE);
				viewHolder.downLoadAlready.setVisibility(View.GONE);
			} else if (viewHolder.progressRate.getText().equals("100%")) {
				viewHolder.progressRate.setVisibility(View.GONE);
				viewHolder.progressBar.setVisibility(View.GONE);
			} else {
				viewHolder.progressRate.setVisibility(View.VISIBLE);
				viewHolder.progressBar.setVisibility(View.VISIBLE);
				viewHolder.progressRate.setText(list.get(position).getProgressRate());
				viewHolder.progressBar.setProgress(list.get(position).getRate());
			}

			// 已下载完成的省份不显示“已下载”，其余城市显示
			if(list.get(position).getIsDownLoad() && list.get(position).getRate()==100){
				if(list.get(position).getCityName().toString().substring(0, 2).equals("吉林")||
				   list.get(position).getCityName().toString().substring(0, 2).equals("辽宁")||
				   list.get(position).getCityName().toString().substring(0, 2).equals("湖南")||
				   list.get(position).getCityName().toString().substring(0, 2).equals("安徽")||
				   list.get(position).getCityName().toString().substring(0, 2).equals("甘肃")||
				   list.get(position).getCityName().toString().substring(0, 2).equals("江西")||
				   list.get(position).getCityName().toString().substring(0, 2).equals("福建")||
				   list.get(position).getCityName().toString().substring(0, 2).equals("四川")||
				   list.get(position).getCityName().toString().substring(0, 2).equals("贵州")||
				   list.get(position).getCityName().toString().substring(0, 2).equals("湖南")||
				   list.get(position).getCityName().toString().substring(0, 2).equals("湖北")||
				   list.get(position).getCityName().toString().substring(0, 2).equals("青海")||
				   list.get(position).getCityName().toString().substring(0, 2).equals("黑龙")||
				   list.get(position).getCityName().toString().substring(0, 2).equals("河南")||
				   list.get(position).getCityName().toString().substring(0, 2).equals("广东")||
				   list.get(position).getCityName().toString().substring(0, 2).equals("河北")||
				   list.get(position).getCityName().toString().substring(0, 2).equals("陕西")||
				   list.get(position).getCityName().toString().substring(0, 2).equals("山东")||
				   list.get(position).getCityName().toString().substring(0, 2).equals("山西")||
				   list.get(position).getCityName().toString().substring(0, 2).equals("江苏")||
				   list.get(position).getCityName().toString().substring(0, 2).equals("浙江")||
				   list.get(position).getCityName().toString().substring(0, 2).equals("内蒙")||
				   list.get(position).getCityName().toString().substring(0, 2).equals("广西")||
				   list.get(position).getCityName().toString().substring(0, 2).equals("西藏")||
				   list.get(position).getCityName().toString().substring(0, 2).equals("宁夏")||
				   list.get(position).getCityName().toString().substring(0, 2).equals("云南")||
				   list.get(position).getCityName().toString().substring(0, 2).equals("新疆")
				  ){
					
					viewHolder.downLoadAlready.setVisibility(View.GONE);
					viewHolder.progressRate.setVisibility(View.GONE);
					viewHolder.progressBar.setVisibility(View.GONE);
				}else{
					
					viewHolder.downLoadAlready.setVisibility(View.VISIBLE);
					viewHolder.downLoadAlready.setText(getResources().getString(R.string.yixiazai));
					viewHolder.progressRate.setVisibility(View.GONE);
					viewHolder.progressBar.setVisibility(View.GONE);
				}
				
			}else{
				// Rows that are not finished never show the downloaded label.
				viewHolder.downLoadAlready.setVisibility(View.GONE);
				viewHolder.downLoadAlready.setText("");		
			}

			// Sets the bar again for any non-empty text, including "100%", whose bar is hidden.
			if (!list.get(position).getProgressRate().equals("")) {
				viewHolder.progressBar.setProgress(list.get(position).getRate());
			}

			return convertView;

		}

		// 缓存列表项控件，加速ListView数据加载
		class ViewHolder {
			TextView cityName;
			TextView progressRate;
			ProgressBar progressBar;
			TextView downLoadAlready;

		}

	}

	/**
	 * 初始化顶部菜单
	 */
	public void initTopBar() {
		TopBar topbar = (TopBar) findViewById(R.id.topbar);
		Resources resources = getResources();

		topbar.setLeftText(resources.getString(R.string.fanhui));
		topbar.setLeftBackground(R.drawable.navi_left);
		topbar.setTitle(resources.getString(R.string.xiazailixianditu));
		topbar.setTitleBackground(R.drawable.navi_middle);
		topbar.setRightText("");
		topbar.setRightBackground(R.drawable.navi_right);

		topbar.setLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

	}

	/**
	 * 搜索城市如北京也城市ID，为.start()函数做准备
	 * 
	 * @param cityName
	 */
	public void search(String cityName) {
		// searchCity can return several records for one name; only a single-record result yields
		// an id.
		ArrayList<MKOLSearchRecord> records = mOffline.searchCity(cityName);
		// A name that finds no single city leaves no earlier city's id to download, pause or remove.
		cityId = "0";

		if (records != null && records.size() == 1) {
			cityId = String.valueOf(records.get(0).cityID);

		}
	}

	/**
	 * 开始下载指定城市的离线地图
	 * 
	 * @param view
	 */
	public void start(View view, String cityName) {
		search(cityName);
		// An unmatched name leaves cityId at "0", so the engine is asked to start id 0.
		int cityid = Integer.parseInt(cityId);
		mOffline.start(cityid);

		Toast.makeText(OfflineMapActivity.this, getResources().getString(R.string.kaishixiazai), Toast.LENGTH_SHORT).show();
	}

	/**
	 * 停止下载指定城市的离线地图
	 * 
	 * @param view
	 */
	public void stop(View view, String cityName) {
		search(cityName);
		int cityid = Integer.parseInt(cityId);
		mOffline.pause(cityid);
		Toast.makeText(OfflineMapActivity.this, getResources().getString(R.string.zantingxiazai), Toast.LENGTH_SHORT).show();
	}

	/**
	 * 删除指定城市的离线地图
	 * 
	 * @param view
	 */
	public void remove(View view) {
		// No search happens here; it relies on cityId from the last start or search.
		int cityid = Integer.parseInt(cityId);
		mOffline.remove(cityid);
		Toast.makeText(OfflineMapActivity.this, getResources().getString(R.string.shanchuditu), Toast.LENGTH_SHORT).show();
		updateView();
	}

	@Override
	protected void onPause() {
		// Pauses the current cityId whenever the activity pauses.
		int cityid = Integer.parseInt(cityId);
		mOffline.pause(cityid);
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	/**
	 * 将字节数格式化，转换为MB或者KB并返回格式化后的数值。
	 * 
	 * @param dataSize
	 * @return
	 */
	public String formatDataSize(int dataSize) {
		String size = "";
		// Below 1 MiB, integer division gives whole kilobytes, e.g. 5000 → "4K". Above that, it
		// divides by 1048576, e.g. 3145728 → "3.0M".
		if (dataSize < (1024 * 1024)) {
			size = String.format("%dK", dataSize / 1024);
		} else {
			double temp = dataSize / 1.048576E06;
			size = String.format("%.1fM", temp);
		}
		return size;
	}

	@Override
	protected void onDestroy() {
		if(pd != null){	
			pd.dismiss();
		}
		// The engine is initialised again with no listener, and destroy runs only when that init
		// reports success.
		if(mOffline.init(mMapController, null))
			mOffline.destroy();
		mMapView.destroy();
		downLoading = false;
		super.onDestroy();
	}
	
	
	

	@Override
	public void onGetOfflineMapState(int type, int state) {
		switch (type) {

		// state is a city id. Its ratio is written to the row at clickPosition, whichever row
		// started the download.
		case 0: {
			/**
			 * 下载进度更新：state 为城市id，可通过 getUpdateInfo(int cityid)
			 * 返回的MKOLUpdateElement中ratio字段判断百分比
			 */

			MKOLUpdateElement update = mOffline.getUpdateInfo(state);
			if (update != null) {
				list.get(clickPosition).setProgressRate(String.format("%d%%", update.ratio));
				list.get(clickPosition).setRate(update.ratio);

				// At 100% the row becomes finished: the text is cleared and the rate set to 100,
				// so getView shows the downloaded label instead of a bar.
				if (list.get(clickPosition).getProgressRate().toString().equals("100%")) {
					downLoading = false;
					list.get(clickPosition).setIsDownLoad(true);
					list.get(clickPosition).setProgressRate("");
					list.get(clickPosition).setRate(100);
				}
				updateView();
			}
		}
			break;
		/**
		 * 新安装城市：state 为安装的新城市数量
		 */
		case 6:
			// Only logged; other event types fall through with no action.
			Log.d("OfflineDemo", String.format("add offlinemap num:%d", state));
			break;
		}
	}

	public void updateView() {

		// Only localMapList is refreshed from the engine; the adapter reads list, whose entries
		// the callers have already edited.
		localMapList = mOffline.getAllUpdateInfo();

		if (localMapList == null) {
			localMapList = new ArrayList<MKOLUpdateElement>();
		}
		adapter.notifyDataSetChanged();
	}

}
