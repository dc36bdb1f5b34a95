/*
 * Runs a transit search, then a driving search, then a walking search between two saved points,
 * and shows each result in its own list. onCreate reads the city and both coordinates from the
 * TravelStart preferences, sets up the search listener, shows a progress dialog and starts the
 * transit search. Each successful callback stores its result in a static field of
 * BusSearchWithResult and posts a message whose code (4, 6 or 8) tells the handler which list to
 * fill and which search to start next. Tapping a row opens BusSearchResultDetail with that row's
 * position and the same code as its way.
 */
package com.valleren.travel.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.valleren.travel.R;
import com.valleren.travel.adapter.BusSearchResultAdapter;
import com.valleren.travel.adapter.DriveSearchResultAdapter;
import com.valleren.travel.adapter.WalkSearchResultAdapter;
import com.valleren.travel.map.DemoApplication;
import com.valleren.travel.widget.LXProgressDialog;
import com.valleren.travel.widget.NoScrollListView;
import com.valleren.travel.widget.TopBar;

/**
 * 搜索路线结果页面(公交 驾车 步行)
 * @相关 BusSearchWithResult  BusSearchResultDetail（路线结果详情）
 */
public class SearchRouteActivity extends Activity {
	/**
	 * These are static, so every instance of this activity shares them, and each initStartAndEnd
	 * call replaces them.
	 */
	private static GeoPoint gpFrom,gpTo;
	private String start = "",end = "";
	private String cityName = "北京";
	/**
	 * Created and initialized in onCreate and destroyed in onDestroy; every route search goes
	 * through it and reports to the one listener set up there.
	 */
	MKSearch mSearch = null;
	private BusSearchResultAdapter adapter;
	private DriveSearchResultAdapter driveAdapter;
	private WalkSearchResultAdapter walkAdapter;
	private ListView listViewTop, listViewMiddle, listViewBottom;
	private LXProgressDialog pd ;
	
	/**
	 * Created during field initialization, so it is bound to the thread that builds the activity,
	 * and all adapter and list changes happen on that thread.
	 */
	Handler handler =new Handler(){
		public void handleMessage(Message mg){
			switch (mg.what) {
			// Transit result, stored in BusSearchWithResult.routeResult, fills the top list and
			// then starts the driving search. Transit, driving and walking run one after another
			// in that order; a search that finds no route still starts the next one, while error 4
			// stops the chain and leaves the later lists empty.
			case 2:
				break;
			case 4://公交
					adapter = new BusSearchResultAdapter(SearchRouteActivity.this,BusSearchWithResult.routeResult);
					adapter.notifyDataSetChanged();
					listViewTop.setAdapter(adapter);
					NoScrollListView.setListViewHeightBasedOnChildren(listViewTop); 
					// Driving starts only after the transit rows are set, so the searches run one
					// at a time rather than side by side.
					DriveSearch();
				break;
			case 6://驾车
					driveAdapter = new DriveSearchResultAdapter(SearchRouteActivity.this,BusSearchWithResult.driveRouteResult);
					driveAdapter.notifyDataSetChanged();
					listViewMiddle.setAdapter(driveAdapter);
					NoScrollListView.setListViewHeightBasedOnChildren(listViewMiddle);
					WalkSearch();
				break;
			case 8://步行
					walkAdapter = new WalkSearchResultAdapter(SearchRouteActivity.this,BusSearchWithResult.walkRouteResult);
					walkAdapter.notifyDataSetChanged();
					listViewBottom.setAdapter(walkAdapter);
					NoScrollListView.setListViewHeightBasedOnChildren(listViewBottom); 
				break;
			}
			// The dialog closes with the walking result, the last stage; failures close it themselves.
			if(pd != null && mg.what == 8) pd.dismiss();
		};
	};
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		DemoApplication app = (DemoApplication)this.getApplication();
		// The map manager lives on the application and is created only once; mSearch.init below
		// needs it, so this must run first.
		if (app.mBMapManager == null) {
			app.mBMapManager = new BMapManager(this);
        /**
         * 如果BMapManager没有初始化则初始化BMapManager
         */
        	app.mBMapManager.init("YOUR_BAIDU_MAP_KEY",new DemoApplication.MyGeneralListener());
        }
		this.setContentView(R.layout.search_route_activity);
		
		listViewTop = (ListView)findViewById(R.id.search_route_listview_top);
		listViewMiddle = (ListView)findViewById(R.id.search_route_listview_middle);
		listViewBottom = (ListView)findViewById(R.id.search_route_listview_bottom);
		
		// The same city is used for both ends of every search.
		SharedPreferences sp = getSharedPreferences("TravelStart",MODE_PRIVATE);
		cityName = sp.getString("cityName", "北京");
		
		// Must run before BusSearch, which builds its plan nodes from gpFrom and gpTo.
		initStartAndEnd();
		// The three row listeners differ only in way: 4 for transit, 6 for driving and 8 for
		// walking, the same codes the handler switches on. The position is sent as a string, so
		// the third row becomes "2", and kind is passed through from this activity's own intent.
		listViewTop.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(SearchRouteActivity.this,BusSearchResultDetail.class);
				intent.putExtra("startPlace", "我的位置");
				intent.putExtra("endPlace", end);
				intent.putExtra("position", position+"");
				intent.putExtra("way", "4");//公交
				// getExtras() must be non-null here, as in initTopBar, so the launching intent has
				// to carry a kind extra.
				intent.putExtra("kind", SearchRouteActivity.this.getIntent().getExtras().getString("kind"));
				intent.putExtra("isActivityNotActivityGroup", "1");
				SearchRouteActivity.this.startActivity(intent);
			}
			
		});
		
		listViewMiddle.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(SearchRouteActivity.this,BusSearchResultDetail.class);
				intent.putExtra("startPlace", "我的位置");
				intent.putExtra("endPlace", end);
				intent.putExtra("position", position+"");
				intent.putExtra("kind", SearchRouteActivity.this.getIntent().getExtras().getString("kind"));
				intent.putExtra("way", "6");//驾车
				intent.putExtra("isActivityNotActivityGroup", "1");
				SearchRouteActivity.this.startActivity(intent);
			}
			
		});

		listViewBottom.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SearchRouteActivity.this,BusSearchResultDetail.class);
				intent.putExtra("startPlace", "我的位置");
				intent.putExtra("endPlace", end);
				intent.putExtra("position", position+"");
				intent.putExtra("kind", SearchRouteActivity.this.getIntent().getExtras().getString("kind"));
				intent.putExtra("way", "8");//步行
				intent.putExtra("isActivityNotActivityGroup", "1");
				SearchRouteActivity.this.startActivity(intent);
			}
			
		});
		
		/**
		 * 检索模块初始化
		 */
		mSearch = new MKSearch();
		// Each route callback sorts into three cases: error code 4 shows a short error toast and
		// closes the dialog; code 0 with a non-null result is stored and handed to the handler;
		// any other outcome shows the not-found toast.
		mSearch.init(app.mBMapManager, new MKSearchListener() {
			
			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult result, int iError) {
				if(iError == 4){
					Toast.makeText(SearchRouteActivity.this, "error   bx", Toast.LENGTH_SHORT).show();
					if(pd != null) pd.dismiss();
				}else if ((iError == 0) && (result != null)) {
					// Stored statically, and the handler's case 8 reads it back from there to
					// build the walking adapter.
					BusSearchWithResult.walkRouteResult = result;
					Message m2 = new Message();
					m2.what = 8;//步行
					handler.sendMessage(m2);
					
				}else {
					Toast.makeText(SearchRouteActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
					// No search follows walking, so a miss here only closes the dialog.
					if(pd != null) pd.dismiss();
				}
			}

			
			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult result,
					int iError) {
				if(iError == 4){
					Toast.makeText(SearchRouteActivity.this, "error   gj", Toast.LENGTH_SHORT).show();
					if(pd != null) pd.dismiss();
				}else if ((iError == 0) && (result != null)) {
					BusSearchWithResult.routeResult = result;
					Message m2 = new Message();
					m2.what = 4;//公交
					handler.sendMessage(m2);
					
				}else {
					Toast.makeText(SearchRouteActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
					// no transit route (common for a nearby place): driving and walking may still find one
					DriveSearch();
				}
			}

			// The POI callback and the others after the route callbacks are left empty, because
			// this screen issues only route searches.
			@Override
			public void onGetPoiResult(MKPoiResult res, int type, int error) {
				
			}

			
			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult result,
					int iError) {
				if(iError == 4){
					Toast.makeText(SearchRouteActivity.this, "error   dv", Toast.LENGTH_SHORT).show();
					if(pd != null) pd.dismiss();
				}else if ((iError == 0) && (result != null)) {
					BusSearchWithResult.driveRouteResult = result;
					Message m2 = new Message();
					m2.what = 6;//驾车
					handler.sendMessage(m2);
					
				}else {
					Toast.makeText(SearchRouteActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
					// A driving miss still moves on to walking, so the dialog stays open until the
					// walking callback arrives.
					WalkSearch();
				}
			}

			
			@Override
			public void onGetBusDetailResult(MKBusLineResult result, int iError) {
			}
			
			@Override
			public void onGetAddrResult(MKAddrInfo result, int iError) {
			}

			@Override
			public void onGetPoiDetailSearchResult(int type, int iError) {
			}

			@Override
			public void onGetShareUrlResult(MKShareUrlResult result, int type,
					int error) {
			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {
			}
		});
		
		// Shown before BusSearch starts, so whichever callback ends the chain, success or failure,
		// has a dialog to dismiss.
		pd= new LXProgressDialog(this, "正在加载路线...");
		pd.show();
		initTopBar();
		BusSearch();
	}
	
	/**
	 * 读取起始地点 终止地点的经纬度
	 */
	public void initStartAndEnd(){
		SharedPreferences shared = getSharedPreferences("TravelStart",MODE_PRIVATE);
		end = shared.getString("to_location", "");
		String long1 = shared.getString("my_longitude", "");//起始地点的经度  也是我的位置经度
		String lat1 = shared.getString("my_latitude", "");//起始地点的纬度  也是我的位置纬度
		String long2 = shared.getString("to_longitude", "");//终止地点的经度
		String lat2 = shared.getString("to_latitude", "");//终止地点的纬度 
		// GeoPoint takes latitude first, then longitude, as integer microdegrees. For example,
		// "39.9" parses to the float 39.900001..., times 1E6 gives 39900001.5, and the cast
		// truncates it to 39900001. All four keys must hold numbers, since Float.valueOf throws
		// NumberFormatException on the empty default.
		gpFrom = new GeoPoint((int)(Float.valueOf(lat1) * 1E6),(int)(Float.valueOf(long1) * 1E6));
		gpTo = new GeoPoint((int)(Float.valueOf(lat2) * 1E6),(int)(Float.valueOf(long2) * 1E6));
	}

	/**
	 * 顶部导航栏
	 */
	public void initTopBar(){
		TopBar topbar = (TopBar)this.findViewById(R.id.topbar);
		Resources r = this.getResources();
		// Requires a kind extra. A kind other than food, hotel or visit leaves the bar's look as
		// the layout set it, but the back action below is still attached.
		String type = SearchRouteActivity.this.getIntent().getExtras().getString("kind");
		
		if(type.equals("food")){
			topbar.setLeftText(r.getString(R.string.fanhui));
			topbar.setLeftBackground(R.drawable.food_navi_left);
			topbar.setTitle(r.getString(R.string.jiaotongxianlu));
			topbar.setTitleBackground(R.drawable.food_navi_middle);
			topbar.setRightText("");
			topbar.setRightBackground(R.drawable.food_navi_right);
		}else if(type.equals("hotel")){
			topbar.setLeftText(r.getString(R.string.fanhui));
			topbar.setLeftBackground(R.drawable.hotel_navi_left);
			topbar.setTitle(r.getString(R.string.jiaotongxianlu));
			topbar.setTitleBackground(R.drawable.hotel_navi_middle);
			topbar.setRightText("");
			topbar.setRightBackground(R.drawable.hotel_navi_right);
		}else if(type.equals("visit")){
			topbar.setLeftText(r.getString(R.string.fanhui));
			topbar.setLeftBackground(R.drawable.visit_navi_left);
			topbar.setTitle(r.getString(R.string.jiaotongxianlu));
			topbar.setTitleBackground(R.drawable.visit_navi_middle);
			topbar.setRightText("");
			topbar.setRightBackground(R.drawable.visit_navi_right);
		}
		topbar.setLeftOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The left button behaves like the system back key.
				SearchRouteActivity.this.onBackPressed();
			}
		});
	} 

	/**
	 * 公交搜索
	 */
	public void BusSearch(){
		
		// The result arrives later in onGetTransitRouteResult, not as a return value; both nodes
		// carry the stored points.
		MKPlanNode start = new MKPlanNode();
		start.name = this.start;
		start.pt = gpFrom;
		MKPlanNode end = new MKPlanNode();
		end.name = this.end;
		end.pt = gpTo;
		mSearch.transitSearch(cityName, start, end);//公交路线搜索
	}
	
	public void WalkSearch(){
		
		MKPlanNode start = new MKPlanNode();
		start.name = this.start;
		start.pt = gpFrom;
		MKPlanNode end = new MKPlanNode();
		end.name = this.end;
		end.pt = gpTo;
		// Walking and driving take a city for each node, and both ends use cityName.
		mSearch.walkingSearch(cityName, start, cityName, end);//步行路线搜索
	}
	
	public void DriveSearch(){
		
		MKPlanNode start = new MKPlanNode();
		start.name = this.start;
		start.pt = gpFrom;
		MKPlanNode end = new MKPlanNode();
		end.name = this.end;
		end.pt = gpTo;
		mSearch.drivingSearch(cityName, start, cityName, end);//驾车路线搜索
	}


	@Override
	protected void onDestroy() {
		// Dismissing here keeps the dialog from outliving the activity; late search results are dropped.
		if(pd != null) pd.dismiss();
		// Releases the search object created in onCreate, after the dialog has been closed.
		if(mSearch != null) mSearch.destroy();
		super.onDestroy();
	}

	
}
