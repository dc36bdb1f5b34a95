/*
 * Shows the home grid of cities and picks a starting city from the device location. onCreate
 * parses a city list from assets on a worker thread, orders it into sortList and posts message 1.
 * The handler then binds the grid and starts the location client. The first fix is reverse
 * geocoded and the client stopped, and the address result opens CityDetailActivity for the entry
 * whose name begins the province. Grid taps and the search button open the same activity from
 * sortList, while the top bar toggles the language and saves it under userInfo for LoadPage to
 * apply on the next start.
 */
package com.valleren.travel.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.valleren.analysis.LXAnaServer;
import com.valleren.travel.AppLanguageUtils;
import com.valleren.travel.R;
import com.valleren.travel.adapter.CityInfoAdapter;
import com.valleren.travel.login.LoginManager;
import com.valleren.travel.map.DemoApplication;
import com.valleren.travel.model.CityInfo;
import com.valleren.travel.service.SAXParseService;
import com.valleren.travel.widget.BottomBar;
import com.valleren.travel.widget.NoScrollGridView;
import com.valleren.travel.widget.TopBar;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class HomePage extends Activity implements View.OnClickListener{

	/**
	 * Parsed city entries. The worker thread in onCreate replaces this list and then sorts it in
	 * place by spell, and the address callback scans that order.
	 */
	private ArrayList<CityInfo> list = null;
	/**
	 * Current UI locale; the left top bar button flips it between English and simplified Chinese
	 * and applies it.
	 */
	private Locale locale = Locale.getDefault();//当前语言编码 
	/**
	 * Set to this in onCreate; the language toggle acts only when it is non-null.
	 */
	private Activity activity=null;
    
    private NoScrollGridView gridView;
    
    private DemoApplication app;  
    MKSearch mSearch = null;	// 搜索模块
    /**
     * Registered with mLocClient in initLocal; each fix it receives is reverse geocoded.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    private LocationClient mLocClient;
    
    private EditText searchEdit;
    private Button searchBtn;
    /**
     * Grid order: the first four parsed entries, then the rest by spell. The adapter, the tap
     * handler and the search all index this list, so their positions line up.
     */
    public static ArrayList<CityInfo> sortList = new ArrayList<CityInfo>();

	// 城市列表读取完成后刷新网格
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Message 1 is the only one posted here, sent by the parsing thread once sortList is
			// set.
			if (msg.what == 1) {
				if (list.size() > 0) {
					Log.e("travel", "------------------------------list.size() > 0");
					getSharedPreferences("TravelStart", Activity.MODE_PRIVATE).getString("start_city", "0");
					try {
						// The adapter reads the static sortList, so grid position i is sortList
						// entry i.
						CityInfoAdapter adapter = new CityInfoAdapter(HomePage.this, sortList);
						gridView.setAdapter(adapter);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The fix's province is looked up in list, so locating starts once it is read.
					if (!isDestroyed()) {
						mLocClient.start();
					}
				} else {
					Log.d("error", "list = 0");
				}
			}
		}
	};
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The map manager lives on the application and is created only when absent, so later
		// instances of this page reuse it; initLocal passes it to the search module.
		app = (DemoApplication)this.getApplication();
        if (app.mBMapManager == null) {
            app.mBMapManager = new BMapManager(getApplicationContext());
            app.mBMapManager.init("YOUR_BAIDU_MAP_KEY", new DemoApplication.MyGeneralListener());
        }
        
		setContentView(R.layout.home_page);

		
		//首页进入后判断版本号是不是新版本，若是，则给运营后台通知
		SharedPreferences userInfo = getSharedPreferences("userInfo",Activity.MODE_PRIVATE);
		String savedVersionName = userInfo.getString("versionName", "0");//获取存储在本地中的版本名称，若为空则用0代替
		String nowVersion = getVersionName();//获取现在的版本号
		if(!savedVersionName.equals(nowVersion)){//对比判断是否是新版本
			// The new name is saved before the report, so a report goes out once per version
			// change; its text joins old and new, e.g. 0:&:2.1 on a first install, since the saved
			// default is 0.
			writeToPre("versionName",""+nowVersion);
			LXAnaServer.onPause(HomePage.this, "AppUpdate",savedVersionName+":&:"+nowVersion);//通知运营后台，参数1为上下文信息 参数2为固定关键字“AppUpdate” 参数3为本次信息通知内容
		}
		
		activity=this;
		// Empty until the worker thread assigns the parsed list.
		list = new ArrayList<CityInfo>();
	
		// Parsing runs off the main thread. The list field is replaced here; the UI thread reads it
		// once the message below arrives.
		new Thread(new Runnable() {

			@Override
			public void run() {
				//读取城市列表
				AssetManager asmanage = getAssets();

				InputStream inputStream1;
				try {
					inputStream1 = asmanage.open("cityinfos.xml");

					list=new SAXParseService().getCityInfosByParseXml(inputStream1);

				} catch (Exception e) {

					e.printStackTrace();
				}
				
				// sortList is static and survives a recreated activity, and the UI thread reads it.
				// A new list is filled and then put in its place, so it is never seen half filled.
				ArrayList<CityInfo> sorted = new ArrayList<CityInfo>();
				// These four are taken before the sort below runs, so they head the grid in their
				// parsed order.
				sorted.add(list.get(0));
				sorted.add(list.get(1));
				sorted.add(list.get(2));
				sorted.add(list.get(3));
				
				// Sorts the shared list field in place; onGetAddrResult later scans this spell
				// order.
				Collections.sort(list, new MyComparator());
				
				// Appends each entry whose upper-cased spell is not one of the four names, in
				// spell order; e.g. an entry spelled Beijing is skipped whatever its case.
				for(int i=0;i<list.size();i++){
					if(!list.get(i).getSpell().toUpperCase().equals("BEIJING")&&
					   !list.get(i).getSpell().toUpperCase().equals("TIANJIN")&&
					   !list.get(i).getSpell().toUpperCase().equals("CHONGQING")&&
				       !list.get(i).getSpell().toUpperCase().equals("SHANGHAI")){
						sorted.add(list.get(i));
						Log.d("sortlist", ""+list.get(i).getName());
					}
				}
				sortList = sorted;
				
				Message msg = new Message();
				msg.what = 1;
				// The handler was created on the main thread, so the grid is bound there, not on
				// this worker.
				handler.sendMessage(msg);
				
			}
		}).start();
		
		// The handler runs on the main thread and cannot take message 1 until onCreate returns, so
		// mLocClient exists by the time the handler starts it.
		initLocal();
		
		gridView = (NoScrollGridView) findViewById(R.id.grid_view);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(HomePage.this, CityDetailActivity.class);
				// position indexes sortList, the list the adapter shows; both parent name extras
				// are sent empty.
				intent.putExtra("code", sortList.get(position).getCode());
				intent.putExtra("cityName", sortList.get(position).getName());
				intent.putExtra("cityNameE", sortList.get(position).getSpell());
				intent.putExtra("cityCode", sortList.get(position).getCitycode());
				intent.putExtra("captial", sortList.get(position).getCapital());
				intent.putExtra("parentName", "");
				intent.putExtra("parentNameE", "");
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
		});
		
		searchEdit = (EditText) findViewById(R.id.homepage_search_edit);
		searchBtn = (Button) findViewById(R.id.homepage_search_btn);
		searchBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!searchEdit.getText().toString().equals("")){
					int cItem = -1;
					// Linear scan where the first match wins: the text equals the name exactly, or
					// equals the spell ignoring case, e.g. typing shanghai matches spell Shanghai.
					for(int i=0; i<sortList.size(); i++){
						if(searchEdit.getText().toString().equals(sortList.get(i).getName())||
								searchEdit.getText().toString().toUpperCase().equals(sortList.get(i).getSpell().toUpperCase())){
							cItem = i;
							break;
						}
					}
					// -1 means no entry matched; a toast is shown and nothing opens.
					if(cItem==-1){
						Toast.makeText(HomePage.this, getResources().getString(R.string.shurudechengshimeiyouzhaodao), Toast.LENGTH_SHORT).show();
						return;
					}
					Intent intent = new Intent();
					intent.setClass(HomePage.this, CityDetailActivity.class);
					intent.putExtra("code", sortList.get(cItem).getCode());
					intent.putExtra("cityName", sortList.get(cItem).getName());
					intent.putExtra("cityNameE", sortList.get(cItem).getSpell());
					intent.putExtra("cityCode", sortList.get(cItem).getCitycode());
					intent.putExtra("captial", sortList.get(cItem).getCapital());
					intent.putExtra("parentName", "");
					intent.putExtra("parentNameE", "");
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
				}else{
					Toast.makeText(HomePage.this, getResources().getString(R.string.qingshuruganxingqudechengshi), Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
		initTopBar();
		
		initBottomBar();
	}
	
    /**
     * 定位SDK监听函数
     */
    class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            
            if (location == null)
                return ;

            // GeoPoint takes integer micro-degrees, so latitude 39.915 becomes 39915000; the cast
            // truncates toward zero.
            GeoPoint ptCenter = new GeoPoint((int)(location.getLatitude() * 1e6), (int)(location.getLongitude() * 1e6));
            	//Receive Location
            	mSearch.reverseGeocode(ptCenter);
            	// Stopping after the first fix means one reverse geocode per start, even though
            	// the scan span is 5000 ms.
            	mLocClient.stop();
        }
        /**
         * POI fixes are ignored.
         */
        public void onReceivePoi(BDLocation poiLocation) {
            if (poiLocation == null){
                return ;
            }
        }
	}
    
    /**
     * Sets up the reverse geocoding search on the shared map manager and the location client with
     * its options; the handler starts the client, not this method.
     */
    private void initLocal() {
		
		// 初始化搜索模块，注册事件监听
      mSearch = new MKSearch();
      // Only onGetAddrResult acts; the other search callbacks have empty bodies.
      mSearch.init(app.mBMapManager, new MKSearchListener() {
          public void onGetPoiResult(MKPoiResult res, int type, int error) {
          }
          public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
          }
          public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
          }
          public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
          }
          public void onGetAddrResult(MKAddrInfo res, int error) {
        	  // A nonzero error is shown as a long toast with its number and no page opens.
        	  if (error != 0) {
                  String str = String.format("错误号：%d", error);
                  Toast.makeText(HomePage.this, str, Toast.LENGTH_LONG).show();
                  return;
              }
        	  // The province is matched with the whole names in the spell-sorted list: "黑龙江省"
        	  // begins with "黑龙江". A match stops the loop.
        	  // An empty province or a mismatch sets index 1 when the list has more than one
        	  // entry.
        	  int cItem = 0;
        	  // Trace: with province 广东省 and 广东 at index 7, entries 0 to 6 set cItem to 1, then
        	  // index 7 sets 7 and breaks.
        	  for(int i=0; i<list.size(); i++){
        		  if(!"".equals(res.addressComponents.province)){
		            	  if(res.addressComponents.province.startsWith(list.get(i).getName())){
		            		  cItem = i;
		            		  break;
		            	  }else{
		            		  if(list.size()>1) cItem = 1;
		            	  }
        		  }else{
        			  if(list.size()>1) cItem = 1;
        		  }
        	  }
        	  
              // The chosen entry comes from list, not sortList, and an empty cityHasNext extra is
              // sent besides the grid's extras.
              Intent intent = new Intent();
      		  intent.setClass(HomePage.this, CityDetailActivity.class);
      		  intent.putExtra("code", list.get(cItem).getCode());
      		  intent.putExtra("cityName", list.get(cItem).getName());
      		  intent.putExtra("cityNameE", list.get(cItem).getSpell());
      		  intent.putExtra("cityCode", list.get(cItem).getCitycode());
      		  intent.putExtra("cityHasNext", "");
      		  intent.putExtra("parentName", "");
      		  intent.putExtra("parentNameE", "");
      		  intent.putExtra("captial", list.get(cItem).getCapital());
      		  intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
      		  startActivity(intent);
              
          }
          public void onGetPoiDetailSearchResult(int type, int error) {
          }
      
          public void onGetBusDetailResult(MKBusLineResult result, int iError) {
          }

		public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {
			
		}

		public void onGetShareUrlResult(MKShareUrlResult res, int type, int arg1) {
			
		}
      });
      
		// Built on the application context; onDestroy stops it when this page closes.
		mLocClient = new LocationClient(getApplicationContext());
        mLocClient.registerLocationListener(myListener); 
        //声明LocationClient类
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);//打开gps 
        option.setCoorType("bd09ll");     //设置坐标类型
        // Asks for a fix every 5000 ms while started; the listener stops the client after the
        // first.
        option.setScanSpan(5000);  
        mLocClient.setLocOption(option); 
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	public void initBottomBar() {
		new BottomBar(this);
	}

	/**
	 * The left button toggles language and the right opens the login flow; the title is only
	 * spaces over a background image.
	 */
	public void initTopBar() {
		TopBar topbar = (TopBar) findViewById(R.id.topbar);
		Resources resources = getResources();
		topbar.setLeftText(resources.getString(R.string.yuyan));
		topbar.setLeftBackground(R.drawable.navi_left);

		topbar.setTitle("          ");
		topbar.setTitleBackground(R.drawable.home_navi_title);
		
		topbar.setRightText(resources.getString(R.string.wode));
		topbar.setRightBackground(R.drawable.navi_right);

		// 左侧切换语言
		topbar.setLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Chinese switches to English and English to simplified Chinese; any other
				// language changes nothing, but the page still restarts with it.
				if (locale.getLanguage().equals("zh_CN") ||
						locale.getLanguage().equals("zh")) {
						Locale.setDefault(Locale.US);
						locale = Locale.ENGLISH;
						// Stores the Locale text, e.g. en or zh_CN, which LoadPage compares when
						// the app next starts.
						writeToPre("userLanguage",""+Locale.ENGLISH);
					
				} else if(locale.getLanguage().subSequence(0, 2).toString().equals("en")||
						   locale.getLanguage().equals("en_US")){
					Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
					locale = Locale.SIMPLIFIED_CHINESE;
					writeToPre("userLanguage",""+Locale.SIMPLIFIED_CHINESE);
				}

				// Carries only the locale and is applied to this activity's resources before the
				// activity is finished and started again with the same intent.
				Configuration conf = new Configuration();

				if (activity != null) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				conf.setLocale(locale);
				} else {
				conf.locale = locale;
				}

				onChangeAppLanguage(locale.getLanguage()); // 通过这种方式修改语言同时修改activity的语言；

				activity.getResources().updateConfiguration(conf,
				activity.getResources().getDisplayMetrics());
				activity.finish();// 关闭本activity；
				// 创建新的界面展示语言改动；
				activity.startActivity(activity.getIntent());
				}
				
			}
		});

		topbar.setRightOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// LoginManager is constructed for its effect; the instance is not kept.
				new LoginManager(HomePage.this);
			}
		});
	}
	

	/**
	 * Applies the language to both the activity and the application context, then recreates the
	 * activity.
	 */
	private void onChangeAppLanguage(String language){
		AppLanguageUtils.changeAppLanguage(activity, language);
		AppLanguageUtils.changeAppLanguage(this.getApplicationContext(), language);
		activity.recreate();
		}
	
	/**
	 * Writes one string into the userInfo preferences; commit saves it before returning.
	 */
	private void writeToPre(String key,String value){
		SharedPreferences userInfo = getSharedPreferences("userInfo",Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = userInfo.edit();
		editor.putString(key, value);
		editor.commit();
	}
	@Override
	protected void onDestroy() {
		// pdLogin is a static dialog on LoginManager, so it is dismissed here rather than left
		// showing after this page goes.
		if(LoginManager.pdLogin!=null){
			LoginManager.pdLogin.dismiss();
		}
		// No fix reaches a closed page.
		mLocClient.stop();
		Log.d("app destory", "destorydestorydestorydestorydestorydestory");
		super.onDestroy();
	}
	


	/**
	 * Does nothing; the buttons on this page set their own listeners.
	 */
	@Override
	public void onClick(View v) {

	}
	 
	 /* 
     * 获取当前程序的版本号 
     */   
    public String getVersionName() {    
        //获取packagemanager的实例    
        PackageManager packageManager = getPackageManager();
        PackageInfo packInfo = null; 
        // Returns the versionName of package com.valleren.travel, or null when that package is not
        // found.
        try {
			packInfo = packageManager.getPackageInfo("com.valleren.travel",0);
			return packInfo.versionName.toString();   
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}   
        return null;    
    }   
	  
	
	/**
	 * Orders cities by spell with String.compareTo, which is case-sensitive: Beijing sorts before
	 * Changsha, and any capital letter before any lowercase one.
	 */
	class MyComparator implements Comparator<CityInfo>{
		 
		@Override
		public int compare(CityInfo lhs, CityInfo rhs) {
			
			return lhs.getSpell().compareTo(rhs.getSpell());
			
		}
		
	}
	
}
