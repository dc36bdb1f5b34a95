// Stand-in for the Baidu map SDK's MapController: holds the map's centre and zoom.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	private MapView mapView;
	GeoPoint center;
	float zoom = 12;
	boolean clickable;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setZoom(float zoom) {
		this.zoom = zoom;
		mapView.refresh();
	}

	public void enableClick(boolean clickable) {
		this.clickable = clickable;
	}

	public void animateTo(GeoPoint point) {
		center = point;
		mapView.refresh();
	}
}
