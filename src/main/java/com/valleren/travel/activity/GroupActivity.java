package com.valleren.travel.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.valleren.travel.widget.BottomBar;

import java.util.ArrayList;

/**
 * A tab of MainActivity that hosts child activity views as a stack, as HotelActivity does: the last
 * entry in history is the one shown, and the first is the tab's search screen with its "code".
 */
public abstract class GroupActivity extends ActivityGroup {
	private ArrayList<View> history;

	/** The screen shown first in this tab. */
	protected abstract Class<? extends Activity> firstScreen();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		history = new ArrayList<View>();
	}

	/**
	 * Pops one view. When one view or none is left, the whole group finishes.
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
		getLocalActivityManager().getCurrentActivity().onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (history.size() <= 0) {
			Intent intent = new Intent(this, firstScreen()).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			SharedPreferences preferences = getSharedPreferences("TravelStart", MODE_PRIVATE);
			intent.putExtra("code", BottomBar.isHomePage ? "0" : preferences.getString("start_city", "0"));
			replaceView(getLocalActivityManager().startActivity(firstScreen().getSimpleName(), intent).getDecorView());
		}
	}

	public void replaceView(View v) {
		history.add(v);
		setContentView(v);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		try {
			return super.dispatchKeyEvent(event);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
