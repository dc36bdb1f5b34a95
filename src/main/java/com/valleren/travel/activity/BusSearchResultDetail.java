/*
 * Shows the step list for one route plan that the user chose. It reads the start and end text, the
 * plan index "position" and the travel mode "way" from the intent. Plans are read from static
 * results held by BusSearchWithResult: routeResult for transit, driveRouteResult, and
 * walkRouteResult. That screen must therefore have stored its search results before this one
 * opens. Tapping any step opens BusSearchResultDetailMap with the same position, way and kind.
 * When the extra "isActivityNotActivityGroup" equals "1", navigation uses normal activity starts
 * and the back press. When the extra is absent, navigation goes through TravelActivity.group.
 */
package com.valleren.travel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.map.TransitOverlay;
import com.valleren.travel.R;
import com.valleren.travel.adapter.BusSearchResultDetailAdapter;
import com.valleren.travel.adapter.DriveSearchResultDetailAdapter;
import com.valleren.travel.adapter.WalkSearchResultDetailAdapter;
import com.valleren.travel.widget.TopBar;

public class BusSearchResultDetail extends Activity
{
	private Context context;
	//----------------上边的信息--------------------------------
	private EditText startEdit;
	private EditText endEdit;
	//------------------下边的公交搜索列表---------------------------
	private ListView listView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_search_result_detail);
		context = this;
		// These three extras must be present, because getString returns null for a missing key and
		// toString would then throw. "position" is a zero-based plan index held as a string.
		String position =getIntent().getExtras().getString("position").toString();
		String startStr = getIntent().getExtras().getString("startPlace").toString();
		String endStr = getIntent().getExtras().getString("endPlace").toString(); 
		
		startEdit = (EditText)findViewById(R.id.bus_search_detail_start_edit);
		endEdit = (EditText)findViewById(R.id.bus_search_detail_end_edit);
		listView = (ListView)findViewById(R.id.bus_search_result_detail_listview);
		
		startEdit.setText(startStr);
		endEdit.setText(endStr);
		
		//根据出行方式，判断加载何种内容到listview中
		switch(Integer.parseInt(getIntent().getExtras().getString("way")))
		{
		case 4://公交
			TransitOverlay transitOverlay1 = new TransitOverlay(this,null);
			// For example, position "2" selects the third plan of the transit result.
			transitOverlay1.setData(BusSearchWithResult.routeResult.getPlan(Integer.parseInt(position)));
			BusSearchResultDetailAdapter busSearchResultDetailAdapter = new BusSearchResultDetailAdapter(context, transitOverlay1);
			listView.setAdapter(busSearchResultDetailAdapter);
			break;
		case 5://地铁
			TransitOverlay transitOverlay2 = new TransitOverlay(this,null);
			transitOverlay2.setData(BusSearchWithResult.routeResult.getPlan(Integer.parseInt(position)));
			BusSearchResultDetailAdapter busSearchResultDetailAdapter2 = new BusSearchResultDetailAdapter(context, transitOverlay2);
			listView.setAdapter(busSearchResultDetailAdapter2);
			break;
		case 6://自驾
			RouteOverlay routeOverlay1 = new RouteOverlay(this, null);
			// For driving, only the first route of the chosen plan, getRoute(0), is listed.
			routeOverlay1.setData(BusSearchWithResult.driveRouteResult.getPlan(Integer.parseInt(position)).getRoute(0));
			DriveSearchResultDetailAdapter driveSearchResultDetailAdapter = new DriveSearchResultDetailAdapter(context, routeOverlay1);
			listView.setAdapter(driveSearchResultDetailAdapter);
			break;
		case 7://自行车
			RouteOverlay routeOverlay2 = new RouteOverlay(this, null);
			// Cycling uses walkRouteResult, the same source as walking.
			routeOverlay2.setData(BusSearchWithResult.walkRouteResult.getPlan(Integer.parseInt(position)).getRoute(0));
			WalkSearchResultDetailAdapter walkSearchResultDetailAdapter = new WalkSearchResultDetailAdapter(context, routeOverlay2);
			listView.setAdapter(walkSearchResultDetailAdapter);
			break;
		case 8://步行
			RouteOverlay routeOverlay3 = new RouteOverlay(this, null);
			routeOverlay3.setData(BusSearchWithResult.walkRouteResult.getPlan(Integer.parseInt(position)).getRoute(0));
			WalkSearchResultDetailAdapter walkSearchResultDetailAdapter3 = new WalkSearchResultDetailAdapter(context, routeOverlay3);
			listView.setAdapter(walkSearchResultDetailAdapter3);
			break;
		}
		
		//选项的点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int itemPosition,
					long id) {
				// If the extra is present with any value other than "1", tapping a row does
				// nothing.
				if(getIntent().hasExtra("isActivityNotActivityGroup")){
					if(getIntent().getExtras().getString("isActivityNotActivityGroup").equals("1")){
						// Standalone mode starts the map screen as an ordinary activity. With
						// FLAG_ACTIVITY_CLEAR_TOP, an existing instance in the task has the
						// activities above it cleared.
						Intent intent = new Intent(BusSearchResultDetail.this, BusSearchResultDetailMap.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("position", getIntent().getExtras().getString("position").toString());
						intent.putExtra("way", getIntent().getExtras().getString("way"));
						intent.putExtra("kind", getIntent().getExtras().getString("kind"));
						intent.putExtra("isActivityNotActivityGroup", "1");
						startActivity(intent);
					}
				}else{
					// The index of the tapped row is not passed on; the map receives the whole
					// plan through the same position. In group mode, the map screen is started
					// under the id "BusSearchResultDetailMap" and its decor view replaces the
					// current one.
					Intent intent = new Intent(BusSearchResultDetail.this, BusSearchResultDetailMap.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("position", getIntent().getExtras().getString("position").toString());
					intent.putExtra("way", getIntent().getExtras().getString("way"));
					intent.putExtra("kind", getIntent().getExtras().getString("kind"));
					View view=  TravelActivity.group.getLocalActivityManager().startActivity("BusSearchResultDetailMap", intent).getDecorView();
					TravelActivity.group.replaceView(view);
				}
			}
		});
		initTopBar();
	}
	
	//初始化顶部板块
	public void initTopBar(){
		TopBar topBar = (TopBar)findViewById(R.id.topbar);
		final Resources res = getResources();
		
		if(getIntent().hasExtra("isActivityNotActivityGroup")){//作为独立Activity启动，不在ActivityGroup中
			if(getIntent().getExtras().getString("isActivityNotActivityGroup").equals("1")){
				
				// The title shows a one-based route number: position "0" gives "路线1".
				int routeNumber = Integer.parseInt(getIntent().getExtras().getString("position").toString())+1;
				
				String kind =getIntent().getExtras().getString("kind");

				// "kind" must be present, since equals on null would throw. It picks the colour
				// theme, and any value other than food, hotel or visit leaves the bar's text and
				// backgrounds unset.
				if(kind.equals("food")){
					topBar.setLeftText(res.getString(R.string.fanhui));
					topBar.setLeftBackground(R.drawable.food_navi_left);
					topBar.setTitle("路线"+routeNumber);
					topBar.setTitleBackground(R.drawable.food_navi_middle);
					topBar.setRightText("");
					topBar.setRightBackground(R.drawable.food_navi_right);
				}else if(kind.equals("hotel")){
					topBar.setLeftText(res.getString(R.string.fanhui));
					topBar.setLeftBackground(R.drawable.hotel_navi_left);
					topBar.setTitle("路线"+routeNumber);
					topBar.setTitleBackground(R.drawable.hotel_navi_middle);
					topBar.setRightText("");
					topBar.setRightBackground(R.drawable.hotel_navi_right);
				}else if(kind.equals("visit")){
					topBar.setLeftText(res.getString(R.string.fanhui));
					topBar.setLeftBackground(R.drawable.visit_navi_left);
					topBar.setTitle("路线"+routeNumber);
					topBar.setTitleBackground(R.drawable.visit_navi_middle);
					topBar.setRightText("");
					topBar.setRightBackground(R.drawable.visit_navi_right);
				}
			}
		}else{
			// Group mode styles the bar the same way as BusSearch, with the title taken from the
			// numeric "way" code 4 to 8.
			topBar.setLeftText(res.getString(R.string.fanhui));
			topBar.setLeftBackground(R.drawable.travel_navi_left);
			switch(Integer.parseInt(getIntent().getExtras().getString("way"))){
			case 4:topBar.setTitle(res.getString(R.string.gongjiaochaxun));break;
			case 5:topBar.setTitle(res.getString(R.string.ditiechaxun));break;
			case 6:topBar.setTitle(res.getString(R.string.zijiachaxun));break;
			case 7:topBar.setTitle(res.getString(R.string.zixingchechaxun));break;
			case 8:topBar.setTitle(res.getString(R.string.buxingchaxun));break;
			}
			topBar.setTitleBackground(R.drawable.travel_navi_middle);
			topBar.setRightText("");
			topBar.setRightBackground(R.drawable.travel_navi_right);
		}
		
		
		topBar.setLeftOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// Standalone mode with "1" uses onBackPressed, and group mode returns to the
				// group's previous view. An extra with any other value makes the button do
				// nothing.
				if(getIntent().hasExtra("isActivityNotActivityGroup")){
					if(getIntent().getExtras().getString("isActivityNotActivityGroup").equals("1")){
						onBackPressed();
					}
				}else{
					TravelActivity.group.back();
				}
			}
		});
	}
	
}
