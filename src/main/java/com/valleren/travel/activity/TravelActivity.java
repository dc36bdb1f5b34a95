package com.valleren.travel.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Hosts the travel screens, the travel tab of MainActivity.
 */
public class TravelActivity extends GroupActivity {
	public static TravelActivity group;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		group = this;
	}

	@Override
	protected Class<? extends Activity> firstScreen() {
		return ChooseTravelWay.class;
	}
}
