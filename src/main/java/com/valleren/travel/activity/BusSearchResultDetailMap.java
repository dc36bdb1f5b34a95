/*
 * Shows one route found by BusSearchWithResult on a Baidu map and lets the user step through its
 * points with previous and next buttons, showing each point's text in a popup bubble. onCreate
 * reads the "way" extra to load either a transit plan (ways 4 and 5) or a driving or walking route
 * (ways 6 to 8) into a single overlay, and records which kind it loaded in searchType. nodeClick
 * then uses searchType and nodeIndex to move through the MKRoute steps or the transit overlay
 * items. The top bar's look and its back action depend on whether the "isActivityNotActivityGroup"
 * extra is absent or equals "1".
 */
package com.valleren.travel.activity;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.map.TransitOverlay;
import com.baidu.mapapi.search.MKRoute;
import com.valleren.travel.R;
import com.valleren.travel.map.BMapUtil;
import com.valleren.travel.widget.TopBar;

public class BusSearchResultDetailMap extends Activity {

	private MyRouteMapView mMapView;
	private PopupOverlay pop = null;// popup overlay for step bubbles
	private TextView popupText = null;// bubble text view
	private View viewCache = null;
	private ImageButton mBtnPre = null; // previous step button
	private ImageButton mBtnNext = null; // next step button
	/**
	 * Starts at 0 and is shared by both previous and next clicks. For a transit route, the
	 * reachable indices run from 1 to item count minus 2. For a driving or walking route, they run
	 * from 0 to step count minus 1.
	 */
	int nodeIndex = 0; // index of the currently shown step
	private RouteOverlay walkOverlay;// route overlay for driving and walking
	/**
	 * Stays -1 when "way" is not between 4 and 8, and then nodeClick changes nothing.
	 */
	int searchType = -1; // 0 driving, 1 transit, 2 walking

	/**
	 * Reloaded from BusSearchWithResult on every driving or walking click instead of being kept
	 * from onCreate.
	 */
	MKRoute route = null;
	private TransitOverlay trainOverlay;
	
	// for activity not activity group.
	private LinearLayout linearLayout;
	
	
	/**Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.bus_search_result_detail_map);
		
		// The map view must exist before createPaopao runs, because the PopupOverlay is built on
		// it.
		mMapView = (MyRouteMapView)findViewById(R.id.bmapView);
		mMapView.setBuiltInZoomControls(false);
		mMapView.getController().setZoom(12.0F);
		mMapView.getController().enableClick(true);
		
		mBtnPre=(ImageButton)findViewById(R.id.pre);
		mBtnNext=(ImageButton)findViewById(R.id.next);
		
		if(getIntent().hasExtra("isActivityNotActivityGroup")) {
			// Only the value "1" changes the layout. Any other value leaves the padding as the
			// layout file sets it.
			if(getIntent().getExtras().getString("isActivityNotActivityGroup").equals("1")) {
				linearLayout = (LinearLayout)findViewById(R.id.bus_search_result_detail_linearlayout);
				linearLayout.setPadding(0, 0, 0, 10);
			}
		}

		View.OnClickListener MyOnClickListener =new View.OnClickListener(){
			public void onClick(View v){
				nodeClick(v);
			}
		};
		mBtnPre.setOnClickListener(MyOnClickListener);
		mBtnNext.setOnClickListener(MyOnClickListener);
		
		// Builds the popup before any button can be clicked, because both branches of nodeClick
		// call pop.showPopup.
		createPaopao();
		
		// Integer.parseInt throws NumberFormatException if "way" is missing or not a number.
		// Values outside 4 to 8 leave the map without a route overlay.
		switch(Integer.parseInt(getIntent().getExtras().getString("way"))) {
			case 4:
			case 5:
				trainOverlay = new TransitOverlay(BusSearchResultDetailMap.this, mMapView);
				// "position" picks which transit plan to draw. The driving and walking cases
				// always use plan 0, route 0.
				trainOverlay.setData(BusSearchWithResult.routeResult.getPlan(Integer.parseInt(getIntent().getExtras().getString("position"))));
				searchType = 1;
				// Clearing first leaves exactly one route overlay on the map.
				mMapView.getOverlays().clear();
				mMapView.getOverlays().add(trainOverlay);
				// The map redraws only after refresh, so the new overlay is not shown without this
				// call.
				mMapView.refresh();
				break;
			case 8:
				walkOverlay = new RouteOverlay(BusSearchResultDetailMap.this, mMapView);
				// Way 7 loads the same walking result as way 8. Only the title set in initTopBar
				// tells them apart.
				walkOverlay.setData(BusSearchWithResult.walkRouteResult.getPlan(0).getRoute(0));
				searchType = 2;
				mMapView.getOverlays().clear();
				mMapView.getOverlays().add(walkOverlay);
				mMapView.refresh();
				break;
			case 7:
				walkOverlay = new RouteOverlay(BusSearchResultDetailMap.this, mMapView);
				walkOverlay.setData(BusSearchWithResult.walkRouteResult.getPlan(0).getRoute(0));
				searchType = 2;
				mMapView.getOverlays().clear();
				mMapView.getOverlays().add(walkOverlay);
				mMapView.refresh();
				break;
			case 6:
				walkOverlay = new RouteOverlay(BusSearchResultDetailMap.this, mMapView);
				walkOverlay.setData(BusSearchWithResult.driveRouteResult.getPlan(0).getRoute(0));
				searchType = 0;
				mMapView.getOverlays().clear();
				mMapView.getOverlays().add(walkOverlay);
				mMapView.refresh();
				break;
		}
		
		initTopBar();
	}

	public void createPaopao() {
		PopupClickListener popListener = new PopupClickListener() {
			@Override
			public void onClickedPopup(int index) {
				Log.v("click", "clickapoapo");
			}
		};
		pop = new PopupOverlay(mMapView,popListener);
		// The same popup is also stored in MyRouteMapView's static pop field, so it is replaced
		// each time this activity is created.
		MyRouteMapView.pop = pop;
	}
	
	@Override
	protected void onPause() {
		// The map view's lifecycle calls follow the activity's own, with destroy called before
		// super.onDestroy.
		mMapView.onPause();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		mMapView.destroy();
		super.onDestroy();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mMapView.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Moves to the previous or next step of the route and shows it in a bubble.
	 * 
	 * @param v
	 */
	public void nodeClick(View v) {
		// A fresh bubble view is inflated on each click, and showPopup is given a bitmap copy of
		// it.
		viewCache = getLayoutInflater().inflate(R.layout.custom_text_view, null);
		popupText = (TextView) viewCache.findViewById(R.id.textcache);

		if (searchType == 0|| searchType == 2) {

			if (searchType == 0) {
				// searchType 0 reads the driving result and 2 reads the walking result, matching
				// the overlay chosen in onCreate.
				route = BusSearchWithResult.driveRouteResult.getPlan(0).getRoute(0);
			} else {
				route = BusSearchWithResult.walkRouteResult.getPlan(0).getRoute(0);
			}
			
			// range check
			if (nodeIndex < -1 || route == null	|| nodeIndex >= route.getNumSteps()) {

				return;
			}

			// Example: a route with 4 steps at nodeIndex 0. Next moves to 1, 2 and 3. At 3, next
			// does nothing because 3 < 3 is false. Previous goes back as far as 0.
			if (mBtnPre.equals(v) && nodeIndex > 0) {
				nodeIndex--;
				mMapView.getController().animateTo(	route.getStep(nodeIndex).getPoint());
				popupText.setBackgroundResource(R.drawable.custom_info_bubble);
				popupText.setText(route.getStep(nodeIndex).getContent());
				// The bubble is placed at the step's point, after the map animates to that point.
				pop.showPopup(BMapUtil.getBitmapFromView(popupText),route.getStep(nodeIndex).getPoint(), 5);

			}

			if (mBtnNext.equals(v)&& nodeIndex < route.getNumSteps() - 1) {
				nodeIndex++;
				mMapView.getController().animateTo(	route.getStep(nodeIndex).getPoint());
				popupText.setBackgroundResource(R.drawable.custom_info_bubble);
				popupText.setText(route.getStep(nodeIndex).getContent());
				pop.showPopup(BMapUtil.getBitmapFromView(popupText),route.getStep(nodeIndex).getPoint(), 5);

			}
		}

		if (searchType == 1) {

			// range check
			if (nodeIndex < -1 || trainOverlay == null
					|| nodeIndex >= trainOverlay.getAllItem().size()) {
				return;
			}
		
			// Example: 5 transit items with nodeIndex starting at 0. The first next moves to 1,
			// and later clicks stop at 3 because 3 < 3 is false. Previous never goes below 1. Item
			// 0 and the last item are never reached by the buttons.
			if (mBtnPre.equals(v) && nodeIndex > 1) {
				nodeIndex--;
				mMapView.getController().animateTo(trainOverlay.getItem(nodeIndex).getPoint());
				popupText.setBackgroundResource(R.drawable.custom_info_bubble);
				// Transit bubbles show the item's title, while driving and walking bubbles show
				// the step content.
				popupText.setText(trainOverlay.getItem(nodeIndex).getTitle());
				pop.showPopup(BMapUtil.getBitmapFromView(popupText),
						trainOverlay.getItem(nodeIndex).getPoint(), 5);

			}
			if (mBtnNext.equals(v) && nodeIndex < trainOverlay.getAllItem().size() - 2) {
				nodeIndex++;				
				mMapView.getController().animateTo(trainOverlay.getItem(nodeIndex).getPoint());
				popupText.setBackgroundResource(R.drawable.custom_info_bubble);
				popupText.setText(trainOverlay.getItem(nodeIndex).getTitle());
				pop.showPopup(BMapUtil.getBitmapFromView(popupText),
						trainOverlay.getItem(nodeIndex).getPoint(), 5);
			}

		}

	}
	
	public void initTopBar() {
		TopBar topBar = (TopBar)findViewById(R.id.topbar);
		Resources resources = getResources();

		if(getIntent().hasExtra("isActivityNotActivityGroup")) {
			if(getIntent().getExtras().getString("isActivityNotActivityGroup").equals("1")) {
				String kind = getIntent().getExtras().getString("kind");
				// A kind other than "food", "hotel" or "visit" leaves the top bar unstyled here.
				if(kind.equals("food")) {
					// title
					topBar.setLeftText(resources.getString(R.string.fanhui));	// fanhui
					topBar.setLeftBackground(R.drawable.food_navi_left);
					topBar.setTitle(resources.getString(R.string.luxianxiangxi));
					topBar.setTitleBackground(R.drawable.food_navi_middle);
					topBar.setRightText("");
					topBar.setRightBackground(R.drawable.food_navi_right);
				} else if(kind.equals("hotel")) {
					// title
					topBar.setLeftText(resources.getString(R.string.fanhui));	// fanhui
					topBar.setLeftBackground(R.drawable.hotel_navi_left);
					topBar.setTitle(resources.getString(R.string.luxianxiangxi));
					topBar.setTitleBackground(R.drawable.hotel_navi_middle);
					topBar.setRightText("");
					topBar.setRightBackground(R.drawable.hotel_navi_right);
				} else if(kind.equals("visit")) {
					// title
					topBar.setLeftText(resources.getString(R.string.fanhui));	// fanhui
					topBar.setLeftBackground(R.drawable.visit_navi_left);
					topBar.setTitle(resources.getString(R.string.luxianxiangxi));
					topBar.setTitleBackground(R.drawable.visit_navi_middle);
					topBar.setRightText("");
					topBar.setRightBackground(R.drawable.visit_navi_right);
				}
			}
		} else {
			// left
			topBar.setLeftText(resources.getString(R.string.fanhui));	// fanhui
			topBar.setLeftBackground(R.drawable.travel_navi_left);
			
			// title
			switch(Integer.parseInt(getIntent().getExtras().getString("way"))) {
			case 4:
				topBar.setTitle(resources.getString(R.string.gongjiaochaxun));
				break;
			case 5:
				topBar.setTitle(resources.getString(R.string.ditiechaxun));
				break;
			case 6:
				topBar.setTitle(resources.getString(R.string.zijiachaxun));
				break;
			case 7:
				topBar.setTitle(resources.getString(R.string.zixingchechaxun));
				break;
			case 8:
				topBar.setTitle(resources.getString(R.string.buxingchaxun));
				break;	
			}
			topBar.setTitleBackground(R.drawable.travel_navi_middle);
			
			// right
			topBar.setRightText("");
			topBar.setRightBackground(R.drawable.travel_navi_right);
		}
		
		topBar.setLeftOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When the extra is present but is not "1", the back button does nothing.
				if(getIntent().hasExtra("isActivityNotActivityGroup")){
					if(getIntent().getExtras().getString("isActivityNotActivityGroup").equals("1")) {
						onBackPressed();
					}
				} else {					
					// With no extra, back navigation goes through the static group held by
					// TravelActivity instead of finishing this activity.
					TravelActivity.group.back();
				}
			}			
		});
	}
}
