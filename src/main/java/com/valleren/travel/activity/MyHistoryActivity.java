/*
 * Shows places the signed-in account has viewed, read from HistoryManager, in a single list
 * filtered by one of three categories. onCreate reads accountId from userInfo and then sets up the
 * radio buttons, the top bar and the list, in that order. The list opens on category 4001.
 * Checking a button changes groupType, its styling and the content background, then reloads.
 * Tapping a row opens the matching detail screen with the row's restaurant id.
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
import com.valleren.travel.adapter.MyHistoryAdapter;
import com.valleren.travel.db.manager.HistoryManager;
import com.valleren.travel.model.RestaurantInfo;
import com.valleren.travel.widget.TopBar;

import java.util.ArrayList;

public class MyHistoryActivity extends Activity implements CompoundButton.OnCheckedChangeListener,AdapterView.OnItemClickListener{
	private LinearLayout linearLayout;
	private String accountId;
	/**
	 * Active category: 4001, 4002 or 4003. It drives both the history query and the choice of
	 * detail screen in onItemClick.
	 */
	private int groupType;
	private ListView listView;
	private RadioButton radio_food,radio_hotel,radio_tour;
	/**
	 * Handed to MyHistoryAdapter once, then only cleared and refilled by getTypeList.
	 */
	private ArrayList<RestaurantInfo> list;
	private HistoryManager historyManager;
	private MyHistoryAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_history_activity);
		
		// accountId is read once and must exist before initListView, which passes it to the
		// adapter and the first query.
		SharedPreferences sharedPreferences=getSharedPreferences("userInfo",Context.MODE_PRIVATE);
		accountId=sharedPreferences.getString("accountId","");
		historyManager=new HistoryManager(MyHistoryActivity.this);
		
		// initListView runs after the other setup because it loads history at once using
		// historyManager and accountId.
		initRadioButton();
		initTopBar();
		initListView();
	}
	
	private void initRadioButton()
	{
		linearLayout=(LinearLayout) findViewById(R.id.history_content_layout);
		
		radio_food=(RadioButton) findViewById(R.id.history_radio_food);
		radio_food.setOnCheckedChangeListener(MyHistoryActivity.this);
		
		radio_hotel=(RadioButton) findViewById(R.id.history_radio_hotel);
		radio_hotel.setOnCheckedChangeListener(MyHistoryActivity.this);
		
		radio_tour=(RadioButton) findViewById(R.id.history_radio_tour);
		radio_tour.setOnCheckedChangeListener(MyHistoryActivity.this);
	}
	
	private void initListView()
	{
		list=new ArrayList<RestaurantInfo>();
		adapter=new MyHistoryAdapter(this, list,accountId);
		
		listView=(ListView) findViewById(R.id.listview_history_right);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(MyHistoryActivity.this);
		
		// The screen opens on 4001, the category the food button selects, and loads it
		// immediately.
		groupType=4001;
		getTypeList();
	}
	

	public void initTopBar() {
		TopBar topBar = (TopBar) findViewById(R.id.topbar);
		Resources resources=getResources();
		topBar.setLeftText(resources.getString(R.string.fanhui));
		topBar.setLeftBackground(R.drawable.navi_left);
		topBar.setTitle(resources.getString(R.string.lishi));
		topBar.setTitleBackground(R.drawable.navi_middle);
		// This screen gives the right slot of the top bar empty text and no click listener.
		topBar.setRightText("");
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
		
		// Unchecking the old button also calls this with isChecked false. Only the newly checked
		// button acts, so each switch reloads the list once. Example: checking history_radio_hotel
		// sets 4002, uses blockbg2 and reloads with that code.
		if(isChecked)
		{
			switch (button.getId()) {
			case R.id.history_radio_food:
				groupType=4001;
				radio_food.setBackgroundResource(R.drawable.food_active);
				radio_hotel.setBackgroundResource(R.drawable.hotel_1);
				radio_tour.setBackgroundResource(R.drawable.tour_1);
				linearLayout.setBackgroundResource(R.drawable.blockbg);
				
				getTypeList();
				break;
				
			case R.id.history_radio_hotel:
				groupType=4002;
				radio_food.setBackgroundResource(R.drawable.food_1);
				radio_hotel.setBackgroundResource(R.drawable.hotel_active);
				radio_tour.setBackgroundResource(R.drawable.tour_1);
				linearLayout.setBackgroundResource(R.drawable.blockbg2);
				
				getTypeList();
				break;
				
			case R.id.history_radio_tour:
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
	
	private void getTypeList()
	{
		// Refills the adapter's own list object rather than a new one, then notifies the adapter.
		// This relies on initListView having run first.
		list.clear();
		list.addAll(historyManager.getHistory(accountId, groupType));
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The category active at tap time chooses the detail activity. The row's restaurant id is
		// sent as a string extra under id.
		Class intentClass=null;
		switch(groupType) {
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
		intent.setClass(MyHistoryActivity.this, intentClass);
		intent.putExtra("id", ((RestaurantInfo)parent.getAdapter().getItem(position)).getRestaurantId()+"");
		startActivity(intent);
	}
}
