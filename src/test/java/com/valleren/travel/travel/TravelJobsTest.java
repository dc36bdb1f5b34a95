/*
 * Drives the Travel tab under Robolectric: every test starts from a freshly opened TravelActivity,
 * and inGroup shows screens inside it the way the group's own screens do, while other screens open
 * through Host.open or Host.openNext. The tests cover the intents started from the tab's grid, the
 * bus route search chain down to its map, routes built from positions stored in TravelStart, train
 * lists with their sorting and stop screens, and the flight screen's bar. Tests that need an odd
 * reply set it first with TravelServer.fault. Helpers list, click, sort and order read adapters
 * and pick dialog rows.
 */
package com.valleren.travel.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.valleren.travel.R;
import com.valleren.travel.activity.BusSearch;
import com.valleren.travel.activity.BusSearchResultDetail;
import com.valleren.travel.activity.BusSearchResultDetailMap;
import com.valleren.travel.activity.BusSearchWithResult;
import com.valleren.travel.activity.FlySearch;
import com.valleren.travel.activity.MyRouteMapView;
import com.valleren.travel.activity.SearchRouteActivity;
import com.valleren.travel.activity.SelectTrainActivity;
import com.valleren.travel.activity.TrainSearch;
import com.valleren.travel.activity.TrainTicketInfo;
import com.valleren.travel.activity.TravelActivity;
import com.valleren.travel.host.Host;
import com.valleren.travel.model.TrainInfo;
import com.valleren.travel.server.TravelServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The Travel tab's grid, route search, routes to a place, trains and flights. */
@RunWith(RobolectricTestRunner.class)
public class TravelJobsTest {

	private Application app;
	/**
	 * Shared by inGroup and shown, which both go through its local activity manager.
	 */
	private TravelActivity group;

	@Before
	public void openTravelTab() {
		app = Host.prepare();
		Host.startServer();
		group = (TravelActivity) Host.open(new Intent(app, TravelActivity.class));
	}

	/** Starts a screen inside the travel group as the group's screens do; extras are name/value pairs. */
	private Activity inGroup(Class<? extends Activity> type, String... extras) {
		// CLEAR_TOP together with the simple class name as the activity id means that opening the
		// same type again replaces its earlier instance.
		Intent intent = new Intent(group, type).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Extras come as name/value pairs; an odd count makes extras[i + 1] throw
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		// The new screen's decor view is placed into the group, so shown() returns it afterwards.
		group.replaceView(group.getLocalActivityManager().startActivity(type.getSimpleName(), intent).getDecorView());
		return shown();
	}

	private Activity shown() {
		return group.getLocalActivityManager().getCurrentActivity();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static String title(Activity screen) {
		return ((TextView) ((ViewGroup) screen.findViewById(R.id.topbar)).getChildAt(1)).getText().toString();
	}

	private static ListView list(Activity screen, int id) {
		ListView list = screen.findViewById(id);
		// Waits for a non-empty adapter, so a list that stays empty times out here; the test that
		// expects no adapter reads the list directly.
		Host.waitFor("the list of " + screen, () -> list.getAdapter() != null && !list.getAdapter().isEmpty());
		return list;
	}

	private static void click(ListView list, int position) {
		// The row view is built from the adapter, and 0 is passed as the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
	}

	private Intent started() {
		// getNextStartedActivity removes the intent it returns, so each call takes the next one in
		// start order.
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void gridOpensWebPagesAndTheMapAppOrItsMarketPage() {
		AdapterView<?> grid = shown().findViewById(R.id.travel_way_gridview);
		List<String> uris = new ArrayList<String>();
		for (int i = 0; i < 9; i++) {
			// A null view is passed; the grid's listener is only given the position.
			grid.performItemClick(null, i, 0);
			uris.add(started().getDataString());
		}
		assertTrue(uris.get(0).startsWith("http://m.ctrip.com/webapp/flight/"));
		assertEquals("http://map.baidu.com/mobile/webapp/subway/show", uris.get(5));
		assertEquals("market://details?id=com.baidu.BaiduMap", uris.get(8));
		PackageInfo baiduMap = new PackageInfo();
		baiduMap.packageName = "com.baidu.BaiduMap";
		// Registering a PackageInfo with that name makes the package manager report the map app as
		// installed.
		shadowOf(app.getPackageManager()).installPackage(baiduMap);
		app.getSharedPreferences("TravelStart", Context.MODE_PRIVATE).edit().putString("start_city_name", "上海").commit();
		grid.performItemClick(null, 6, 0);
		Intent map = started();
		assertEquals("com.baidu.BaiduMap", map.getPackage());
		assertTrue(map.getDataString(), map.getDataString().startsWith("bdapp://map/direction?origin=latlng:39.964897,116.35828|name:我的位置"));
		assertTrue(map.getDataString(), map.getDataString().contains("mode=driving&region=上海"));
	}

	@Test
	public void routeSearchSuggestsListsPlansStepsAndWalksTheRouteOnTheMap() {
		// way "4" makes the screen show its route-search title.
		Activity search = inGroup(BusSearch.class, "way", "4");
		assertEquals(search.getString(R.string.gongjiaochaxun), title(search));
		AutoCompleteTextView start = search.findViewById(R.id.bus_search_start_edit);
		AutoCompleteTextView end = search.findViewById(R.id.bus_search_end_edit);
		start.setText("北");
		// Idling between the two texts lets the change to 北 be handled before 北京 replaces it.
		shadowOf(Looper.getMainLooper()).idle();
		start.setText("北京");
		Host.waitFor("suggestions", () -> start.getAdapter().getCount() > 0);
		assertEquals("北京", start.getAdapter().getItem(0));
		search.findViewById(R.id.bus_search_search_btn).performClick();
		// With no destination entered, the search only toasts the qingtianhaoshuju text.
		assertEquals(search.getString(R.string.qingtianhaoshuju), ShadowToast.getTextOfLatestToast());
		start.setText("北京");
		end.setText("上海");
		search.findViewById(R.id.bus_search_search_btn).performClick();
		assertTrue(shown() instanceof BusSearchWithResult);
		// A single plan for 北京 to 上海, whose summary row reads 从北京出发，到达上海.
		ListView plans = list(shown(), R.id.bus_search_result_listview);
		assertEquals(1, plans.getAdapter().getCount());
		assertEquals("从北京出发，到达上海", text(plans.getAdapter().getView(0, null, plans), R.id.bus_search_result_item_textview_bottom));
		click(plans, 0);
		assertTrue(shown() instanceof BusSearchResultDetail);
		// Three step rows; row 1 is the departure step, which opens the map.
		ListView steps = list(shown(), R.id.bus_search_result_detail_listview);
		assertEquals(3, steps.getAdapter().getCount());
		assertEquals("从北京出发", text(steps.getAdapter().getView(1, null, steps), R.id.bus_search_result_detail_middle_text));
		click(steps, 1);
		Activity map = shown();
		assertTrue(map instanceof BusSearchResultDetailMap);
		// The first next click moves to the departure bubble, next goes on to the arrival, and pre
		// returns.
		map.findViewById(R.id.next).performClick();
		assertBubble(map, "从北京出发", 39904000);
		map.findViewById(R.id.next).performClick();
		assertBubble(map, "到达上海", 31230000);
		map.findViewById(R.id.pre).performClick();
		assertBubble(map, "从北京出发", 39904000);
	}

	/**
	 * Reads the activity's private popupText field and the private point of the static
	 * MyRouteMapView.pop by reflection; latitudes are in millionths of a degree, so 39904000 is
	 * 39.904°.
	 */
	private static void assertBubble(Activity map, String text, int latitudeE6) {
		assertEquals(text, ReflectionHelpers.<TextView>getField(map, "popupText").getText().toString());
		PopupOverlay pop = MyRouteMapView.pop;
		assertEquals(latitudeE6, ReflectionHelpers.<GeoPoint>getField(pop, "point").getLatitudeE6());
	}

	@Test
	public void routesFromMyPositionToThePlaceOpenTheirDetails() {
		app.getSharedPreferences("TravelStart", Context.MODE_PRIVATE).edit().putString("my_latitude", "39.964897")
				.putString("my_longitude", "116.35828").putString("to_latitude", "39.9163").putString("to_longitude", "116.3972")
				.putString("to_location", "故宫").commit();
		Activity routes = Host.open(new Intent(app, SearchRouteActivity.class).putExtra("kind", "visit"));
		assertEquals(routes.getString(R.string.jiaotongxianlu), title(routes));
		list(routes, R.id.search_route_listview_top);
		list(routes, R.id.search_route_listview_middle);
		ListView walking = list(routes, R.id.search_route_listview_bottom);
		click(walking, 0);
		Activity detail = Host.openNext();
		assertEquals("路线1", title(detail));
		ListView steps = list(detail, R.id.bus_search_result_detail_listview);
		assertEquals("到达故宫", text(steps.getAdapter().getView(2, null, steps), R.id.bus_search_result_detail_middle_text));
	}

	/** Fault: with no transit route to a place a few steps away, the driving and walking searches never started. */
	@Test
	public void nearbyPlaceWithoutTransitStillListsDrivingAndWalking() {
		// My position differs from the target by 0.0007° of latitude at the same longitude, about
		// 0.0007 × 111 km ≈ 78 m.
		app.getSharedPreferences("TravelStart", Context.MODE_PRIVATE).edit().putString("my_latitude", "39.9170")
				.putString("my_longitude", "116.3972").putString("to_latitude", "39.9163").putString("to_longitude", "116.3972")
				.putString("to_location", "故宫").commit();
		Activity routes = Host.open(new Intent(app, SearchRouteActivity.class).putExtra("kind", "visit"));
		list(routes, R.id.search_route_listview_middle);
		list(routes, R.id.search_route_listview_bottom);
		// Read directly, because list() would wait for a non-empty adapter and time out.
		assertNull(((ListView) routes.findViewById(R.id.search_route_listview_top)).getAdapter());
	}

	@Test
	public void trainsBetweenStationsSortAndOpenTheirStops() {
		Host.startServer();
		Activity search = inGroup(TrainSearch.class);
		((EditText) search.findViewById(R.id.train_search_start)).setText("北京");
		((EditText) search.findViewById(R.id.train_search_end)).setText("上海");
		search.findViewById(R.id.train_search_btn).performClick();
		// The train list opens as a separate activity, not inside the group, so it is taken with
		// Host.openNext.
		Activity trains = Host.openNext();
		ListView list = list(trains, R.id.select_train_list);
		assertEquals("G1 G7 T109", order(list));
		sort(trains, R.id.center_text, 1);
		assertEquals("G7 G1 T109", order(list));
		sort(trains, R.id.left_text, 0);
		assertEquals("G1 G7 T109", order(list));
		sort(trains, R.id.center_text, 0);
		assertEquals("T109 G1 G7", order(list));
		sort(trains, R.id.left_text, 1);
		assertEquals("T109 G7 G1", order(list));
		click(list, 0);
		Activity stops = Host.openNext();
		assertEquals("T109", title(stops));
		ListView stations = list(stops, R.id.ticket_detail_listview);
		assertEquals(6, stations.getAdapter().getCount());
		assertEquals("上海", text(stations.getAdapter().getView(5, null, stations), R.id.ticket_detail_station_text));
		((EditText) search.findViewById(R.id.train_search_start)).setText("");
		((EditText) search.findViewById(R.id.searchbytrainnum_edit)).setText("G2");
		// With the start field cleared, the search goes by the train number and opens G2's stop
		// screen directly.
		search.findViewById(R.id.train_search_btn).performClick();
		Activity g2 = Host.openNext();
		list(g2, R.id.ticket_detail_listview);
		assertEquals("上海虹桥", ((TextView) g2.findViewById(R.id.start_station_name)).getText().toString());
	}

	/** Faults: a reply without data crashed the list, a decimal fare crashed the price sort, a reused row kept the last train's prices. */
	@Test
	public void trainListTakesRepliesWithoutDataAndDecimalFares() {
		TravelServer.fault("train/list", 200, "{\"s\":\"0\"}");
		Host.open(new Intent(app, SelectTrainActivity.class).putExtra("start", "北京").putExtra("end", "天津"));
		Host.waitFor("the failure toast", () -> app.getString(R.string.wangluoguzhang).equals(ShadowToast.getTextOfLatestToast()));
		TravelServer.fault("train/list", 200, "{\"s\":\"1\",\"data\":[{\"train\":\"G9\",\"startStationOut\":\"08:00\","
				+ "\"price\":{\"grade1\":\"93.5\",\"grade2\":\"54.5\"}},{\"train\":\"K9\",\"startStationOut\":\"09:00\","
				+ "\"price\":{\"hardSeat\":\"20.5\",\"hardSleeper\":\"60.5\"}}]}");
		Activity trains = Host.open(new Intent(app, SelectTrainActivity.class).putExtra("start", "北京").putExtra("end", "天津"));
		ListView list = list(trains, R.id.select_train_list);
		// Row 0 is G9 in reply order, shown as 高速动车.
		assertEquals("高速动车", text(list.getAdapter().getView(0, null, list), R.id.train_kind_text));
		sort(trains, R.id.center_text, 0);
		assertEquals("K9 G9", order(list));
		// G9's row is built first and passed back in as convertView for K9. K9 has no grade1 or
		// grade2 price, so both level texts must come out empty.
		View k9 = list.getAdapter().getView(0, list.getAdapter().getView(1, null, list), list);
		assertEquals("", text(k9, R.id.train_ticket_level1_text) + text(k9, R.id.train_ticket_level2_text));
	}

	/** Faults: a reply without maxPageNum crashed the stops screen; the kind and journey time were fixed texts. */
	@Test
	public void trainStopsShowTheTrainsKindAndJourneyTime() {
		// The reply has no maxPageNum. The journey from 22:10 to 06:40 the next day is 1 h 50 min
		// to midnight plus 6 h 40 min, which is the 8小时30分钟 expected below.
		TravelServer.fault("train/stops", 200, "{\"s\":\"1\",\"start2end\":{\"train\":\"K9\",\"startStationOut\":\"22:10\","
				+ "\"endStationIn\":\"06:40\",\"price\":{\"price\":\"45\"}},\"data\":[{\"stationName\":\"北京\"}]}");
		Activity stops = Host.open(new Intent(app, TrainTicketInfo.class).putExtra("trainNum", "K9"));
		list(stops, R.id.ticket_detail_listview);
		assertEquals("快速列车", ((TextView) stops.findViewById(R.id.train_kind_text)).getText().toString());
		assertEquals("全程:8小时30分钟", ((TextView) stops.findViewById(R.id.totle_time)).getText().toString());
	}

	private static void sort(Activity trains, int header, int which) {
		// Each header opens an AlertDialog; the latest one is the one just shown.
		trains.findViewById(header).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
		// Idling the main looper applies the chosen order before order() reads the adapter.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String order(ListView list) {
		StringBuilder trains = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Train numbers in adapter order, joined by single spaces, for example "G1 G7 T109".
			trains.append(i == 0 ? "" : " ").append(((TrainInfo) list.getAdapter().getItem(i)).getTrain());
		}
		return trains.toString();
	}

	@Test
	public void flightScreenShowsItsTopBar() {
		Activity fly = inGroup(FlySearch.class);
		assertEquals(fly.getString(R.string.xing), title(fly));
		ViewGroup bar = fly.findViewById(R.id.topbar);
		assertEquals("北京", ((TextView) bar.getChildAt(2)).getText().toString());
		bar.getChildAt(0).performClick();
		assertEquals("leftClick", ShadowToast.getTextOfLatestToast());
		ViewGroup content = group.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0).findViewById(R.id.travel_way_gridview) != null);
	}
}
