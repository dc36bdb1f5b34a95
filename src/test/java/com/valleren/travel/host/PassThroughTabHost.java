/*
 * Shadows TabHost and its TabSpec so that each overridden method calls straight into the real
 * framework code through Shadow.directlyOn instead of using ShadowTabHost's behaviour. With both
 * in place, a spec made by newTabSpec and given setContent(Intent) is added by the real addTab.
 * setCurrentTab then lets the real host start that tab's activity. getCurrentTab and
 * getCurrentView read the real state that the tests check. Each forward names its parameter types
 * with from, because directlyOn finds the method by name and those types.
 */
package com.valleren.travel.host;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

/** Host fix: runs the real TabHost, so a tab's Intent starts its activity. */
@Implements(TabHost.class)
public class PassThroughTabHost extends ShadowTabHost {
	/**
	 * The real TabHost, injected by Robolectric, on which every forwarded call runs.
	 */
	@RealObject
	TabHost real;

	@Implementation
	@Override
	protected TabHost.TabSpec newTabSpec(String tag) {
		// Returns a real TabSpec, which PassThroughTabSpec in turn leaves unshadowed.
		return Shadow.directlyOn(real, TabHost.class, "newTabSpec", from(String.class, tag));
	}

	@Implementation
	@Override
	protected void addTab(TabHost.TabSpec spec) {
		Shadow.directlyOn(real, TabHost.class, "addTab", from(TabHost.TabSpec.class, spec));
	}

	@Implementation
	@Override
	protected void setCurrentTab(int index) {
		// The real setCurrentTab switches the content, which for an Intent tab means starting its
		// activity.
		Shadow.directlyOn(real, TabHost.class, "setCurrentTab", from(int.class, index));
	}

	@Implementation
	@Override
	protected void setCurrentTabByTag(String tag) {
		Shadow.directlyOn(real, TabHost.class, "setCurrentTabByTag", from(String.class, tag));
	}

	@Implementation
	@Override
	protected int getCurrentTab() {
		return Shadow.directlyOn(real, TabHost.class, "getCurrentTab");
	}

	@Implementation
	@Override
	protected String getCurrentTabTag() {
		return Shadow.directlyOn(real, TabHost.class, "getCurrentTabTag");
	}

	@Implementation
	@Override
	protected void setOnTabChangedListener(TabHost.OnTabChangeListener listener) {
		// The listener is kept by the real host, so the host's own tab switches call it.
		Shadow.directlyOn(real, TabHost.class, "setOnTabChangedListener",
				from(TabHost.OnTabChangeListener.class, listener));
	}

	@Implementation
	@Override
	protected View getCurrentView() {
		return Shadow.directlyOn(real, TabHost.class, "getCurrentView");
	}

	@Implementation
	@Override
	protected TabWidget getTabWidget() {
		return Shadow.directlyOn(real, TabHost.class, "getTabWidget");
	}

	/** Host fix: the real TabSpec, so setContent(Intent) makes a real tab. */
	@Implements(TabHost.TabSpec.class)
	public static class PassThroughTabSpec extends ShadowTabHost.ShadowTabSpec {
		/**
		 * The shadowed spec; each setter returns the real spec, so chained calls keep running on
		 * the real builder.
		 */
		@RealObject
		TabHost.TabSpec spec;

		@Implementation
		@Override
		protected String getTag() {
			return Shadow.directlyOn(spec, TabHost.TabSpec.class, "getTag");
		}

		@Implementation
		@Override
		protected TabHost.TabSpec setIndicator(View view) {
			return Shadow.directlyOn(spec, TabHost.TabSpec.class, "setIndicator", from(View.class, view));
		}

		@Implementation
		@Override
		protected TabHost.TabSpec setIndicator(CharSequence label) {
			return Shadow.directlyOn(spec, TabHost.TabSpec.class, "setIndicator", from(CharSequence.class, label));
		}

		@Implementation
		@Override
		protected TabHost.TabSpec setIndicator(CharSequence label, Drawable icon) {
			// Each overload needs its own forward, since directlyOn picks the overload from the
			// listed types, here the label and the icon.
			return Shadow.directlyOn(spec, TabHost.TabSpec.class, "setIndicator", from(CharSequence.class, label),
					from(Drawable.class, icon));
		}

		@Implementation
		@Override
		protected TabHost.TabSpec setContent(Intent intent) {
			// The Intent stays on the real spec, which is what lets the real addTab build a tab
			// that starts an activity.
			return Shadow.directlyOn(spec, TabHost.TabSpec.class, "setContent", from(Intent.class, intent));
		}

		@Implementation
		@Override
		protected TabHost.TabSpec setContent(TabHost.TabContentFactory factory) {
			return Shadow.directlyOn(spec, TabHost.TabSpec.class, "setContent",
					from(TabHost.TabContentFactory.class, factory));
		}

		@Implementation
		@Override
		protected TabHost.TabSpec setContent(int viewId) {
			return Shadow.directlyOn(spec, TabHost.TabSpec.class, "setContent", from(int.class, viewId));
		}
	}
}
