/*
 * Collects either a departure and arrival station pair or a train number, then opens the matching
 * screen. onCreate binds the three inputs and makes taps on both container layouts hide the soft
 * keyboard. It also wires the search button, whose handler reads all three fields at click time
 * and picks the destination. initTopBar sets the title bar and its back action.
 */
package com.valleren.travel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.valleren.travel.R;
import com.valleren.travel.widget.TopBar;

public class TrainSearch extends Activity {


	private EditText trainStart;
	private EditText trainEnd;
	/**
	 * Filled from the inputs only when the search button is clicked, and not read anywhere else.
	 */
	private String start;
	private String end;
	private Button search_btn;
	
	/**维护布局*/
	private LinearLayout trainLinearLayout;
	
	/**维护滚动中的布局*/
	private LinearLayout trainScrollLinear;
	
	/**根据车次查询*/
	private EditText searchByNum;
	
	private String trainNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.train_search_activity);

		initTopBar();

		//输入框
		trainStart = (EditText) findViewById(R.id.train_search_start);
		trainEnd = (EditText) findViewById(R.id.train_search_end);
		searchByNum = (EditText) findViewById(R.id.searchbytrainnum_edit);
		
		//整体布局
		trainLinearLayout = (LinearLayout) findViewById(R.id.train_search_linearlayout);
		trainScrollLinear = (LinearLayout) findViewById(R.id.train_search_scrollview_linearlayout);

		// Tapping blank space in either layout hides the keyboard for the tapped view's window;
		// flag 0 means the hide has no extra conditions.
		trainScrollLinear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InputMethodManager inputM=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
	            inputM.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		});
		
		trainLinearLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InputMethodManager inputM=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
	            inputM.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		});

		search_btn = (Button) findViewById(R.id.train_search_btn);
		
		//查询按钮，主要是判断是用根据车次查询还是根据起始位置查询
		search_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				start = trainStart.getText().toString();
				end = trainEnd.getText().toString();
				trainNum = searchByNum.getText().toString();

				// Built up front but started only on the station-list paths; the train-number path
				// uses its own intent to TrainTicketInfo.
				Intent intent = new Intent(TrainSearch.this,
						SelectTrainActivity.class);
				
				//如果起始位置为空，则判断是否根据车次查询
				//跳转到根据车次查询的界面
				if (start.equals("") || end.equals("")) {
					
					if(!trainNum.equals("")) {
						
						Intent intent2 = new Intent(TrainSearch.this,
								TrainTicketInfo.class);
						// 跳转到车次详情页面
						intent2.putExtra("trainNum", trainNum);
						startActivity(intent2);
					}else {
						//给定一个默认值
						// 跳转至选择列车选项卡
						intent.putExtra("start", "北京");
						intent.putExtra("end", "上海");
						startActivity(intent);
					}
					
				} else {

					// 跳转至选择列车选项卡
					intent.putExtra("start", start);
					intent.putExtra("end", end);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 设置标题栏
	 */
	public void initTopBar() {
		TopBar topBar = (TopBar) findViewById(R.id.topbar);
		Resources resources = getResources();
		topBar.setLeftText(resources.getString(R.string.fanhui));
		topBar.setLeftBackground(R.drawable.travel_navi_left);

		topBar.setTitle(resources.getString(R.string.huochechaxun));
		topBar.setTitleBackground(R.drawable.travel_navi_middle);

		topBar.setRightText("");
		topBar.setRightBackground(R.drawable.travel_navi_right);

		topBar.setLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back goes through TravelActivity.group here, while the other two screens call
				// onBackPressed.
				TravelActivity.group.back();
			}
		});
	}
}
