// Stand-in for the Baidu map SDK's RouteOverlay: a driving or walking route's start, steps and end
// as overlay items.
package com.baidu.mapapi.map;

import android.app.Activity;

import com.baidu.mapapi.search.MKRoute;

public class RouteOverlay extends ItemizedOverlay<OverlayItem> {

	public RouteOverlay(Activity activity, MapView mapView) {
		super(null, mapView);
	}

	public void setData(MKRoute route) {
		getAllItem().clear();
		addItem(new OverlayItem(route.getStart(), "起点", null));
		for (int i = 0; i < route.getNumSteps(); i++) {
			addItem(new OverlayItem(route.getStep(i).getPoint(), route.getStep(i).getContent(), null));
		}
		addItem(new OverlayItem(route.getEnd(), "终点", null));
	}
}
