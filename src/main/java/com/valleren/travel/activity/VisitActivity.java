package com.valleren.travel.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Hosts the sight screens, the visit tab of MainActivity.
 */
public class VisitActivity extends GroupActivity {
	public static VisitActivity group;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		group = this;
	}

	@Override
	protected Class<? extends Activity> firstScreen() {
		return VisitSearchActivity.class;
	}
}
