// Stand-in for the Baidu map SDK's TransitOverlay: a transit plan's start, the steps of its routes
// and its end as overlay items.
package com.baidu.mapapi.map;

import android.app.Activity;

import com.baidu.mapapi.search.MKRoute;
import com.baidu.mapapi.search.MKTransitRoutePlan;

public class TransitOverlay extends ItemizedOverlay<OverlayItem> {

	public TransitOverlay(Activity activity, MapView mapView) {
		super(null, mapView);
	}

	public void setData(MKTransitRoutePlan plan) {
		getAllItem().clear();
		addItem(new OverlayItem(plan.getRoute(0).getStart(), "起点", null));
		for (int r = 0; r < plan.getNumRoutes(); r++) {
			MKRoute route = plan.getRoute(r);
			for (int i = 0; i < route.getNumSteps(); i++) {
				addItem(new OverlayItem(route.getStep(i).getPoint(), route.getStep(i).getContent(), null));
			}
		}
		addItem(new OverlayItem(plan.getRoute(plan.getNumRoutes() - 1).getEnd(), "终点", null));
	}
}
