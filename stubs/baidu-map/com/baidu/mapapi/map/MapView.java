// Stand-in for the Baidu map SDK's MapView: a plain view (no tiles are rendered here) that keeps
// the controller's centre and zoom and the overlays put on it.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
	private static final int BACKGROUND = Color.rgb(0xEE, 0xEB, 0xE4);

	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private boolean builtInZoomControls;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public void setBuiltInZoomControls(boolean on) {
		builtInZoomControls = on;
	}

	public void refresh() {
		invalidate();
	}

	/**
	 * Empty in this stub, whereas the SDK's MapView pauses its map rendering here and resumes it
	 * in onResume.
	 */
	public void onPause() {
	}

	public void onResume() {
	}

	public void destroy() {
		overlays.clear();
	}

	public void onSaveInstanceState(Bundle state) {
		if (controller.center != null) {
			state.putInt("mapview.latE6", controller.center.getLatitudeE6());
			state.putInt("mapview.lonE6", controller.center.getLongitudeE6());
		}
		state.putFloat("mapview.zoom", controller.zoom);
	}

	public void onRestoreInstanceState(Bundle state) {
		if (state.containsKey("mapview.latE6")) {
			controller.center = new GeoPoint(state.getInt("mapview.latE6"), state.getInt("mapview.lonE6"));
		}
		controller.zoom = state.getFloat("mapview.zoom", controller.zoom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(BACKGROUND);
	}
}
