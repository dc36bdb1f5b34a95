/*
 * Collects a start and an end place, offers place-name suggestions from the Baidu map search
 * service while either field is edited, and then opens BusSearchWithResult inside the
 * TravelActivity group. onCreate makes sure the application-wide BMapManager exists before it
 * binds an MKSearch to it. Both text watchers send suggestionSearch requests. The answers arrive
 * asynchronously in onGetSuggestionResult, which refills one adapter that both fields share. The
 * launching intent's "way" extra picks the top bar title and is passed on unchanged to the result
 * screen.
 */
package com.valleren.travel.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionInfo;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.valleren.travel.R;
import com.valleren.travel.map.DemoApplication;
import com.valleren.travel.widget.TopBar;

public class BusSearch extends Activity 
{
	/**
	 * Bound to the application's BMapManager in onCreate; the listener handles only suggestion
	 * results.
	 */
	private MKSearch mSearch = null;	// 搜索模块
	/**
	 * 搜索关键字输入窗口
	 */
	private AutoCompleteTextView startEdit;
	private AutoCompleteTextView endEdit;
	private Button searchBtn;
	public ArrayAdapter<String> aAdapter;
	/**
	 * 用于搜索建议的Adapter
	 */
	private ArrayAdapter<String> sugAdapter = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		DemoApplication app=(DemoApplication)this.getApplication();
		/**
		 * 使用地图sdk前需先初始化BMapManager.
		 */
		if (app.mBMapManager == null) 
		{			
			// The manager is stored on the application object, so it is created and initialized
			// once and then reused. MKSearch.init below needs it to exist.
			app.mBMapManager = new BMapManager(this);		
			app.mBMapManager.init("YOUR_BAIDU_MAP_KEY",new DemoApplication.MyGeneralListener());
		}	
		setContentView(R.layout.bus_search);
		mSearch = new MKSearch();
		mSearch.init(app.mBMapManager, new MKSearchListener() 
		{
			// The other search callbacks are deliberately empty; this screen issues only
			// suggestion searches.
			public void onGetPoiResult(MKPoiResult res, int type, int error) {}
			public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {}
			public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {}
			public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {}
			public void onGetAddrResult(MKAddrInfo res, int error){}
			public void onGetBusDetailResult(MKBusLineResult result, int iError) {}
			/**
			 * 更新建议列表
			 * @param res     建议列表结果
			 * @param error   错误号
			 */
			public void onGetSuggestionResult(MKSuggestionResult res, int error) 
			{
				// 未找到相关结果
				if (res == null || res.getAllSuggestions() == null) 
				{
					return;
				}
				// The list is cleared first so suggestions from an earlier keystroke do not
				// linger. Entries whose key is null are skipped.
				sugAdapter.clear();
				for (MKSuggestionInfo info : res.getAllSuggestions()) 
				{
					if (info.key != null)
					sugAdapter.add(info.key);
				}
				sugAdapter.notifyDataSetChanged();
			}
			@Override
			public void onGetPoiDetailSearchResult(int type, int error) {
			}
			@Override
			public void onGetShareUrlResult(MKShareUrlResult result, int type,
					int error) {
			}
		});
		startEdit = (AutoCompleteTextView) findViewById(R.id.bus_search_start_edit);
		endEdit = (AutoCompleteTextView) findViewById(R.id.bus_search_end_edit);
		searchBtn = (Button) findViewById(R.id.bus_search_search_btn);
		/*
		 * 当输入关键字变化时，动态更新建议列表
		 */
		startEdit.addTextChangedListener(new TextWatcher() 
		{
			public void beforeTextChanged(CharSequence s, int start,int count, int after)
			{
			}
			public void onTextChanged(CharSequence s, int start, int before,int count) 
			{
				// Empty text, for example after the last character is deleted, sends no request
				// and leaves the previous suggestions in place. The city is fixed to "北京".
				if (s.length() <= 0) 
				{
					return;
				}
				/**
				 * 使用建议搜索服务获取建议列表，结果在onGetSuggestionResult()中更新
				 */
				mSearch.suggestionSearch(s.toString(), "北京");

			}
			public void afterTextChanged(Editable s) {
			}
		});
		// Same behaviour as the start field; results land in the same shared adapter, so the field
		// being edited shows them.
		endEdit.addTextChangedListener(new TextWatcher() 
		{
			public void beforeTextChanged(CharSequence s, int start,int count, int after){
			}
			public void onTextChanged(CharSequence s, int start, int before,int count) 
			{
				if (s.length() <= 0) 
				{
					return;
				}
				/**
				 * 使用建议搜索服务获取建议列表，结果在onGetSuggestionResult()中更新
				 */
				mSearch.suggestionSearch(s.toString(), "北京");

			}
			public void afterTextChanged(Editable s){
			}
		});
		// 起点和终点输入框共用同一个建议列表
		sugAdapter = new ArrayAdapter<String>(this, R.layout.offline_map_listview_item, R.id.textview_item);
		startEdit.setAdapter(sugAdapter);
		endEdit.setAdapter(sugAdapter);
		searchBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// If either field is empty, a toast is shown and the screen stays as it is.
				if(startEdit.getText().toString().equals("")||endEdit.getText().toString().equals(""))
				{
					Toast.makeText(BusSearch.this, getResources().getString(R.string.qingtianhaoshuju), Toast.LENGTH_SHORT).show();
				}
				else
				{
					// The result screen is started through the group's LocalActivityManager, and
					// its decor view is swapped in, so it runs inside the group rather than as a
					// separate window.
					Intent intent = new Intent(BusSearch.this, BusSearchWithResult.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("startPlace", ""+startEdit.getText());
					intent.putExtra("endPlace", ""+endEdit.getText());
					// Requires that this activity was launched with a "way" extra; the value is
					// forwarded as the same string.
					intent.putExtra("way", getIntent().getExtras().getString("way"));
					Log.d("start", ""+startEdit.getText());
					Log.d("end", ""+endEdit.getText());
					View view=  TravelActivity.group.getLocalActivityManager().startActivity("BusSearchWithResult", intent).getDecorView();
					TravelActivity.group.replaceView(view);
				}
			}
		});
		initTopBar();
	}
	
	//初始化顶部板块
	public void initTopBar(){
		TopBar topBar = (TopBar)findViewById(R.id.topbar);
		Resources res = getResources();
		topBar.setLeftText(res.getString(R.string.fanhui));
		topBar.setLeftBackground(R.drawable.travel_navi_left);
		// "way" must be a numeric string, or parseInt throws NumberFormatException. Values 4 to 8
		// select a title, and any other number leaves the title unset.
		switch(Integer.parseInt(getIntent().getExtras().getString("way"))){
		case 4:topBar.setTitle(res.getString(R.string.gongjiaochaxun));break;
		case 5:topBar.setTitle(res.getString(R.string.ditiechaxun));break;
		case 6:topBar.setTitle(res.getString(R.string.zijiachaxun));break;
		case 7:topBar.setTitle(res.getString(R.string.zixingchechaxun));break;
		case 8:topBar.setTitle(res.getString(R.string.buxingchaxun));break;
		}
		topBar.setTitleBackground(R.drawable.travel_navi_middle);
		topBar.setRightText("        ");
		topBar.setRightBackground(R.drawable.travel_navi_right);
		topBar.setLeftOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// Returns to the group's previous view instead of finishing this activity.
				TravelActivity.group.back();
			}
		}); 
	}
}
