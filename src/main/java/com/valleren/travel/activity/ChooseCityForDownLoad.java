/*
 * Shows the cities held in OfflineMapActivity.cityList; tapping one reopens OfflineMapActivity
 * with that city's name minus its last character, then finishes. Both the adapter and the click
 * handler read that static list, so it must be filled before this activity starts and stay
 * unchanged while it is shown.
 */
package com.valleren.travel.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valleren.travel.R;
import com.valleren.travel.adapter.OfflineMapListAdapter;
import com.valleren.travel.widget.TopBar;

/**
 * 
 * 该类为选择城市下载的类
 * 
 */
public class ChooseCityForDownLoad extends Activity {
	private TextView cityTitleText;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_choose_page);
		cityTitleText = (TextView) findViewById(R.id.city_choose_text);

		cityTitleText.setText(getResources().getString(R.string.chengxiliebiao));

		// 标题栏
		initTopBar();
		listView = (ListView) findViewById(R.id.choose_city_listview);
		OfflineMapListAdapter adapter = new OfflineMapListAdapter(this,
				OfflineMapActivity.cityList);

		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// Ignores positions outside the list, such as after cityList has shrunk.
				if (position >= 0 && position < OfflineMapActivity.cityList.size()) {
					Intent intent = new Intent();
					intent.setClass(ChooseCityForDownLoad.this,
							OfflineMapActivity.class);
					// The name loses its last character: a six-character entry sends its first
					// five.
					intent.putExtra("cityName",
							OfflineMapActivity.cityList
									.get(position)
									.getCityName()
									.substring(
											0,
											OfflineMapActivity.cityList
													.get(position).getCityName()
													.toString().length() - 1));

					Log.d("aaaaaaaaaaaaaaaaa",
							OfflineMapActivity.cityList
									.get(position)
									.getCityName()
									.substring(
											0,
											OfflineMapActivity.cityList
													.get(position).getCityName()
													.toString().length() - 1)
									+ "");

					startActivity(intent);
					// Finishing removes this chooser, so going back from OfflineMapActivity
					// doesn't return to it.
					finish();
				}
			}

		});

	}

	/**
	 * 初始化上边栏
	 */
	public void initTopBar() {
		TopBar topBar = (TopBar) findViewById(R.id.topbar);
		Resources r = this.getResources();

		topBar.setLeftText(r.getString(R.string.fanhui));
		topBar.setLeftBackground(R.drawable.navi_left);
		topBar.setTitle(r.getString(R.string.xuanzediqu));
		topBar.setTitleBackground(R.drawable.navi_middle);
		topBar.setRightText("        ");

		topBar.setRightBackground(R.drawable.navi_right);

		topBar.setLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back just finishes this activity and returns no result to whatever started it.
				finish();
			}

		});
	}

}
