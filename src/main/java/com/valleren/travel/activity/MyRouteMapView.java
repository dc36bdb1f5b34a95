package com.valleren.travel.activity;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PopupOverlay;

/**
 * The route map of BusSearchResultDetailMap (declared in its layout as @id/bmapView). pop holds
 * the step bubble of the route screen shown last.
 */
public class MyRouteMapView extends MapView {

	/** The step bubble of the route screen shown last; null until one is made. */
	public static PopupOverlay pop = null;

	public MyRouteMapView(Context context) {
		super(context);
	}

	public MyRouteMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
