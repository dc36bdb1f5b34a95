/*
 * Hosts the hotel screens as child activities in one window and keeps a stack of their decor
 * views. Children reach the host through the static group field, pushing a view with replaceView
 * or popping with back. On resume with an empty stack it starts HotelSearchActivity.
 */
package com.valleren.travel.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.valleren.travel.widget.BottomBar;

import java.util.ArrayList;

public class HotelActivity extends ActivityGroup {
	private ArrayList<View> history;
	public static HotelActivity group;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		history = new ArrayList<View>();
		group = this;
	}

	/**
	 * Pops the top view and shows the one beneath; with one or none left it finishes the group.
	 */
	public void back() {
		if (history.size() > 1) {
			history.remove(history.size() - 1);
			setContentView(history.get(history.size() - 1));
		} else {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// Back goes to the current child activity rather than being handled here.
		group.getLocalActivityManager().getCurrentActivity().onBackPressed();
	}

	@Override
	protected void onResume() {

		super.onResume();
		if (history.size() <= 0) {
			Intent intent = new Intent(this, HotelSearchActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			SharedPreferences preferences = getSharedPreferences("TravelStart", MODE_PRIVATE);
			String code = preferences.getString("start_city", "0");

			// From the home page the code is 0; otherwise it is the saved start_city, which also
			// defaults to 0.
			if (BottomBar.isHomePage == true) {
				intent.putExtra("code", "0");
			} else {
				intent.putExtra("code", code);
			}
			View view = group.getLocalActivityManager().startActivity("HotelSearchActivity", intent).getDecorView();
			group.replaceView(view);
		}
	}

	public void replaceView(View v) {
		history.add(v);
		setContentView(v);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		try {
			// An exception during dispatch is printed and the event is reported as not handled.
			return super.dispatchKeyEvent(event);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

}
