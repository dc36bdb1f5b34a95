/*
 * Shows the signed-in account's saved entries from CollectManager in a list, one category at a
 * time, chosen by three radio buttons. onCreate reads accountId from the userInfo preferences,
 * then sets up the buttons, the top bar and the list, which first loads category 4001. Checking a
 * button stores its category in groupType, restyles the buttons and the content background, and
 * reloads the list through getTypeList. Tapping a row opens the detail screen for the current
 * groupType and passes the row's id as a string extra.
 */
package com.valleren.travel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import com.valleren.travel.R;
import com.valleren.travel.adapter.MyCollectAdapter;
import com.valleren.travel.db.manager.CollectManager;
import com.valleren.travel.model.RestaurantInfo;
import com.valleren.travel.widget.TopBar;

import java.util.ArrayList;

public class MyCollectActivity extends Activity implements CompoundButton.OnCheckedChangeListener,AdapterView.OnItemClickListener{
	private LinearLayout linearLayout;
	private String accountId;
	/**
	 * Current category code: 4001, 4002 or 4003. getTypeList uses it for the query and onItemClick
	 * uses it to pick the detail screen, so both always follow the last checked button.
	 */
	private int groupType;
	private RadioButton radio_food,radio_hotel,radio_tour;
	private CollectManager collectManager;
	/**
	 * Backing data for adapter. It is refilled in place on each category change and is never
	 * reassigned after initListView creates it.
	 */
	private ArrayList<RestaurantInfo> list;
	private MyCollectAdapter adapter;
	private ListView listView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_collect_activity);
		
		// accountId is read once here. It goes both to the collect queries and to the adapter, so
		// it must be set before initListView runs.
		SharedPreferences sharedPreferences=getSharedPreferences("userInfo",Context.MODE_PRIVATE);
		accountId=sharedPreferences.getString("accountId","");
		collectManager=new CollectManager(MyCollectActivity.this);
		
		// Order matters: initListView loads data at once and needs accountId and collectManager,
		// which are set above.
		initRadioButton();
		initTopBar();
		initListView();
	}
	
	private void initRadioButton()
	{
		linearLayout=(LinearLayout) findViewById(R.id.content_layout);
		
		radio_food=(RadioButton) findViewById(R.id.radio_food);
		radio_food.setOnCheckedChangeListener(MyCollectActivity.this);
		
		radio_hotel=(RadioButton) findViewById(R.id.radio_hotel);
		radio_hotel.setOnCheckedChangeListener(MyCollectActivity.this);
		
		radio_tour=(RadioButton) findViewById(R.id.radio_tour);
		radio_tour.setOnCheckedChangeListener(MyCollectActivity.this);
	}
	
	private void initListView()
	{
		list=new ArrayList<RestaurantInfo>();
		adapter=new MyCollectAdapter(MyCollectActivity.this, list, accountId);
		
		listView=(ListView) findViewById(R.id.listview_right);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(MyCollectActivity.this);
		
		// The screen opens on category 4001, the value the food button selects, and loads it right
		// away.
		groupType=4001;
		getTypeList();
	}
	
	private void getTypeList()
	{
		// Clears and refills the same list object the adapter was built with, then
		// notifyDataSetChanged makes the ListView redraw. Calling this before initListView would
		// fail, because list and adapter would still be null.
		list.clear();
		list.addAll(collectManager.getCollect(accountId, groupType));
		adapter.notifyDataSetChanged();
	}
	
	public void initTopBar(){
		TopBar topBar = (TopBar) findViewById(R.id.topbar);
		Resources resources=getResources();
		topBar.setLeftText(resources.getString(R.string.fanhui));
		topBar.setLeftBackground(R.drawable.navi_left);
		topBar.setTitle(resources.getString(R.string.shoucang));
		topBar.setTitleBackground(R.drawable.navi_middle);
		topBar.setRightText("        ");
		topBar.setRightBackground(R.drawable.navi_right);
		topBar.setLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		
		// A button that loses its check also calls here with isChecked false. Ignoring that call
		// means only the newly checked button reloads. Example: tapping hotel sets groupType to
		// 4002, switches the content background to blockbg2 and queries the 4002 collects.
		if(isChecked)
		{
			switch (button.getId()) {
			case R.id.radio_food:
				groupType=4001;
				radio_food.setBackgroundResource(R.drawable.food_active);
				radio_hotel.setBackgroundResource(R.drawable.hotel_1);
				radio_tour.setBackgroundResource(R.drawable.tour_1);
				linearLayout.setBackgroundResource(R.drawable.blockbg);
				
				getTypeList();
				break;
			case R.id.radio_hotel:
				groupType=4002;
				radio_food.setBackgroundResource(R.drawable.food_1);
				radio_hotel.setBackgroundResource(R.drawable.hotel_active);
				radio_tour.setBackgroundResource(R.drawable.tour_1);
				linearLayout.setBackgroundResource(R.drawable.blockbg2);
				
				getTypeList();
				break;
			case R.id.radio_tour:
				groupType=4003;
				radio_food.setBackgroundResource(R.drawable.food_1);
				radio_hotel.setBackgroundResource(R.drawable.hotel_1);
				radio_tour.setBackgroundResource(R.drawable.tour_active);
				linearLayout.setBackgroundResource(R.drawable.blockbg);
				
				getTypeList();
				break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The target screen depends on the category shown at tap time, not on the row. The row's
		// restaurant id is turned into a string and sent under the key id.
		Class intentClass=null;
		switch (groupType) {
		case 4001://饭店
			intentClass=RestaurantDetailIntroduceActivity.class;
			break;
		case 4002://宾馆
			intentClass=HotelDetailIntroduceActivity.class;
			break;
		case 4003://景点
			intentClass=VisitDetailIntroduceActivity.class;
			break;

		}
		
		Intent intent=new Intent();
		intent.setClass(MyCollectActivity.this, intentClass);
		intent.putExtra("id", ((RestaurantInfo)parent.getAdapter().getItem(position)).getRestaurantId()+"");
		startActivity(intent);
	}
		
}
