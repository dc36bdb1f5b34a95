/*
 * Shows a search screen whose only code sets up a top bar. Its left button shows a toast and then
 * asks the static TravelActivity.group to go back, so it expects that field to be set.
 */
package com.valleren.travel.activity;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.valleren.travel.R;
import com.valleren.travel.widget.TopBar;

public class FlySearch extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.fly_search_activity);
		// Runs after setContentView so that the bar can be found.
		initTopBar();
	}

	public void initTopBar() {
		TopBar topbar = (TopBar) findViewById(R.id.topbar);
		Resources res = getResources();
		topbar.setLeftText(res.getString(R.string.fanhui));
		topbar.setLeftBackground(R.drawable.travel_navi_left);
		topbar.setTitle(res.getString(R.string.xing));
		topbar.setTitleBackground(R.drawable.travel_navi_middle);
		// Fixed literal text rather than a string resource, unlike the other labels.
		topbar.setRightText("北京");
		topbar.setRightBackground(R.drawable.travel_navi_right);
		topbar.setLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The short toast shows first. Back is then handed to
				// TravelActivity.group instead of finishing this activity directly.
				Toast.makeText(FlySearch.this, "leftClick", Toast.LENGTH_SHORT).show();
				TravelActivity.group.back();
			}
		});
	}
}
