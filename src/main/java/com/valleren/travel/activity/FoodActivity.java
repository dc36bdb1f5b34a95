package com.valleren.travel.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Hosts the restaurant screens, the food tab of MainActivity.
 */
public class FoodActivity extends GroupActivity {
	public static FoodActivity group;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		group = this;
	}

	@Override
	protected Class<? extends Activity> firstScreen() {
		return RestaurantSearchActivity.class;
	}
}
