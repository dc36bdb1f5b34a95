// Stand-in for the Baidu map SDK's PopupOverlay: a bubble bitmap shown at a point of the map; the
// stand-in keeps what it was asked to show.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class PopupOverlay extends Overlay {
	private MapView mapView;
	private PopupClickListener listener;
	private Bitmap bitmap;
	private GeoPoint point;
	private int yOffset;

	public PopupOverlay(MapView mapView, PopupClickListener listener) {
		this.mapView = mapView;
		this.listener = listener;
	}

	public void showPopup(Bitmap bitmap, GeoPoint point, int yOffset) {
		this.bitmap = bitmap;
		this.point = point;
		this.yOffset = yOffset;
		mapView.refresh();
	}
}
