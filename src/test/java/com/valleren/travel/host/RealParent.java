package com.valleren.travel.host;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;

/**
 * Host fix: Robolectric's ShadowActivity answers getParent() from a field of its own (null), so an
 * activity that an ActivityGroup started never saw its group; this one answers as Android does.
 */
@Implements(Activity.class)
public class RealParent extends ShadowActivity {

	@Implementation
	@Override
	protected Activity getParent() {
		return Shadow.directlyOn(realActivity, Activity.class, "getParent");
	}
}
