/*
 * Robolectric shadow that sends getTabHost and getTabWidget to TabActivity's real methods, so
 * tests get the real views, which PassThroughTabHost then runs unshadowed.
 */
package com.valleren.travel.host;

import android.app.TabActivity;
import android.widget.TabHost;
import android.widget.TabWidget;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabActivity;

/** Host fix: lets TabActivity use the real TabHost instead of Robolectric's fake one. */
@Implements(TabActivity.class)
public class PassThroughTabActivity extends ShadowTabActivity {
	/**
	 * The shadowed activity, injected by Robolectric; each override calls its real method directly
	 * and bypasses this shadow.
	 */
	@RealObject
	TabActivity real;

	@Implementation
	@Override
	protected TabHost getTabHost() {
		return Shadow.directlyOn(real, TabActivity.class, "getTabHost");
	}

	@Implementation
	@Override
	protected TabWidget getTabWidget() {
		return Shadow.directlyOn(real, TabActivity.class, "getTabWidget");
	}
}
