/*
 * Drives the app's food, hotel and sight screens under Robolectric and checks what their lists
 * show, using the server that Host starts. Each test loops over the three Kind constants, which
 * hold each kind's screen classes, view ids, no-result toast and expected nearby orders, so one
 * test body covers all three kinds. Screens open through tab, which stores the start city in the
 * TravelStart preferences and then starts the kind's ActivityGroup. Screens started later by a
 * click are taken up with Host.openNext. The helpers read PushListView through its
 * HeaderViewListAdapter, where position 0 is the header and the last position is the footer, so
 * data row i sits at position i + 1.
 */
package com.valleren.travel.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.valleren.travel.R;
import com.valleren.travel.activity.AroundRestaurantMap;
import com.valleren.travel.activity.FoodActivity;
import com.valleren.travel.activity.HotelActivity;
import com.valleren.travel.activity.HotelDetailIntroduceActivity;
import com.valleren.travel.activity.RestaurantDetailIntroduceActivity;
import com.valleren.travel.activity.RestaurantSearchActivity;
import com.valleren.travel.activity.RestaurantSearchAroundActivity;
import com.valleren.travel.activity.RestaurantSearchResultActivity;
import com.valleren.travel.activity.ShakeFoodActivity;
import com.valleren.travel.activity.ShakeHandActivity;
import com.valleren.travel.activity.VisitActivity;
import com.valleren.travel.activity.VisitDetailIntroduceActivity;
import com.valleren.travel.host.Host;
import com.valleren.travel.server.TravelServer;
import com.valleren.travel.widget.BottomBar;
import com.valleren.travel.widget.PushListView;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * Lists, keyword search, nearby filters, the nearby map and shaking for food, hotels and sights, from each kind's tab group.
 * The device stands at 海淀烤鸭店 in Beijing; Shenzhen holds more than a page of each kind.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaceListJobsTest {
	/**
	 * Stored as start_city by tab; tests that check exact names open BEIJING, and tests that page
	 * through 30-row pages open SHENZHEN.
	 */
	private static final String BEIJING = "02110000";
	private static final String SHENZHEN = "02440300";

	/**
	 * Declaration order matters: ordinals pick the detail ids 101, 201 and 301, the shaken place
	 * ids 102, 202 and 302, and the to_latitude values in the shake test.
	 */
	private enum Kind {
		/**
		 * The nearby string holds eight groups split by '|', each a comma-separated list of names
		 * in shown order, matching the filter steps of nearbyFiltersReloadTheList; group 1 also
		 * serves the shake test and group 4 the map test.
		 */
		FOOD(FoodActivity.class, RestaurantDetailIntroduceActivity.class, R.id.search_str_edit, R.id.green_search_btn,
				R.id.hand_btn, R.id.search_around_btn, "没有相关信息",
				// nearby: whole city, nearest, cheapest, default, 5 km, 500 m, whole city, first category
				"川味小馆,海淀烤鸭店,粤香茶餐厅,东来顺饭庄|海淀烤鸭店,川味小馆,粤香茶餐厅,东来顺饭庄|川味小馆,粤香茶餐厅,东来顺饭庄,海淀烤鸭店"
						+ "|川味小馆,海淀烤鸭店,粤香茶餐厅,东来顺饭庄|川味小馆,海淀烤鸭店,粤香茶餐厅|海淀烤鸭店|川味小馆,海淀烤鸭店,粤香茶餐厅,东来顺饭庄|川味小馆"),
		/**
		 * The empty sixth group means the 500 m choice shows no hotels, which expectRows reads as
		 * zero rows.
		 */
		HOTEL(HotelActivity.class, HotelDetailIntroduceActivity.class, R.id.search_hotel_edit, R.id.blue_search_btn,
				R.id.hand_hotel_btn, R.id.search_hotel_around_btn, "没有数据",
				"北京友谊宾馆,西直门快捷酒店,什刹海胡同客栈,王府井大饭店|西直门快捷酒店,北京友谊宾馆,什刹海胡同客栈,王府井大饭店"
						+ "|西直门快捷酒店,什刹海胡同客栈,北京友谊宾馆,王府井大饭店|北京友谊宾馆,西直门快捷酒店,什刹海胡同客栈,王府井大饭店"
						+ "|北京友谊宾馆,西直门快捷酒店,什刹海胡同客栈||北京友谊宾馆,西直门快捷酒店,什刹海胡同客栈,王府井大饭店|北京友谊宾馆"),
		/**
		 * Group 4 has only 北京动物园, so the map test expects a single pin for sights, and the empty
		 * group 5 means no sight within 500 m.
		 */
		VISIT(VisitActivity.class, VisitDetailIntroduceActivity.class, R.id.search_visit_edit, R.id.yellow_search_btn,
				R.id.hand_visit_btn, R.id.search_visit_around_btn, "没有数据",
				"故宫博物院,北京动物园,颐和园,中国国家博物馆|北京动物园,故宫博物院,中国国家博物馆,颐和园|中国国家博物馆,北京动物园,颐和园,故宫博物院"
						+ "|故宫博物院,北京动物园,颐和园,中国国家博物馆|北京动物园||故宫博物院,北京动物园,颐和园,中国国家博物馆|故宫博物院,颐和园");

		/**
		 * Started by Host.open in tab; the list screen is the current activity of its local
		 * activity manager, not this class itself.
		 */
		final Class<? extends Activity> group;
		final Class<? extends Activity> detail;
		final int edit;
		final int search;
		final int shake;
		final int around;
		/**
		 * Exact toast text waited for after a keyword that matches nothing; food and the other two
		 * kinds differ.
		 */
		final String noHit;
		final String nearby;

		Kind(Class<? extends Activity> group, Class<? extends Activity> detail, int edit, int search, int shake, int around,
				String noHit, String nearby) {
			this.group = group;
			this.detail = detail;
			this.edit = edit;
			this.search = search;
			this.shake = shake;
			this.around = around;
			this.noHit = noHit;
			this.nearby = nearby;
		}
	}

	/**
	 * Used with shadowOf to peek at and take activities started by clicks, and to reach the
	 * TravelStart preferences.
	 */
	private Application app;

	@Before
	public void setUp() {
		app = Host.prepare();
		// Tests that call TravelServer.fault give one path a fixed status and body on top of this
		// server.
		Host.startServer();
		// a new install: no position is stored until a screen gets a fix
		System.setProperty("travel.location", "39.9595,116.3525");
		// A static flag, so it is reset before every test instead of keeping whatever the test
		// before left.
		BottomBar.isHomePage = false;
	}

	@After
	public void tearDown() {
		// The property is JVM-wide, so clearing it keeps the position out of other test classes
		// run in the same JVM.
		System.clearProperty("travel.location");
	}

	@Test
	public void listRefreshesAndLoadsMore() {
		for (Kind kind : Kind.values()) {
			Activity screen = tab(kind, SHENZHEN);
			PushListView list = screen.findViewById(R.id.listview);
			Host.waitFor(kind + " first page", () -> rows(list) == 30);
			assertEquals(kind.name(), View.VISIBLE, foot(list).getVisibility());
			pull(list);
			// The state is checked right after the touch events, so it must switch to REFRESHING
			// inside the touch handling, before any reply arrives.
			assertEquals(PushListView.REFRESHING, list.state);
			// Still 30 rows after the refresh shows that the refresh replaces the rows; appending
			// them would give 60.
			Host.waitFor(kind + " refresh", () -> list.state == PushListView.DONE && rows(list) == 30);
			foot(list).performClick();
			Host.waitFor(kind + " more", () -> rows(list) == 32);
			// The footer hides once the short final page has loaded.
			assertEquals(kind.name(), View.GONE, foot(list).getVisibility());
		}
	}

	@Test
	public void keywordSearchOpensPagedResults() {
		for (Kind kind : Kind.values()) {
			Activity screen = tab(kind, SHENZHEN);
			// a list reply that came after the search began would be taken as its results
			Host.waitFor(kind + " first page", () -> rows(screen.findViewById(R.id.listview)) == 30);
			EditText edit = screen.findViewById(kind.edit);
			screen.findViewById(kind.search).performClick();
			assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("关键字"));
			edit.setText("无此地");
			screen.findViewById(kind.search).performClick();
			Host.waitFor(kind + " no hit", () -> kind.noHit.equals(ShadowToast.getTextOfLatestToast()));
			// peek does not consume, so a started activity would still be queued for the
			// Host.openNext call further down.
			assertNull(shadowOf(app).peekNextStartedActivity());
			edit.setText("福田");
			screen.findViewById(kind.search).performClick();
			Host.waitFor(kind + " hit", () -> shadowOf(app).peekNextStartedActivity() != null);
			Activity results = Host.openNext();
			assertEquals(RestaurantSearchResultActivity.class, results.getClass());
			PushListView list = results.findViewById(R.id.listview);
			// Counted without waiting: the first page is already in place when the result screen
			// opens.
			assertEquals(30, rows(list));
			assertEquals(kind.name(), View.VISIBLE, foot(list).getVisibility());
			foot(list).performClick();
			// 31 = 30 + 1, so 福田 has a single row on its second page.
			Host.waitFor(kind + " next page", () -> rows(list) == 31);
		}
	}

	@Test
	public void nearbyFiltersReloadTheList() {
		for (Kind kind : Kind.values()) {
			tab(kind, BEIJING).findViewById(kind.around).performClick();
			Activity around = Host.openNext();
			assertEquals(RestaurantSearchAroundActivity.class, around.getClass());
			PushListView list = around.findViewById(R.id.listview);
			// Limit -1 keeps empty groups even at the end, so each step keeps its index.
			String[] steps = kind.nearby.split("\\|", -1);
			expectRows(kind + " whole city", list, steps[0]);
			int step = 1;
			// The radius groups that follow list names in the same order as the sort-0 group
			// chosen here last.
			for (int sort : new int[] {1, 2, 0}) {
				choose(around, R.id.restaurant_search_3_text, sort);
				expectRows(kind + " sort " + sort, list, steps[step++]);
			}
			for (int radius : new int[] {R.id.radio_button_5000, R.id.radio_button_500, R.id.radio_button_all}) {
				around.findViewById(R.id.restaurant_search_1_text).performClick();
				// The radius choices are buttons in the first tab's popup, not list rows, so they
				// are clicked directly instead of through choose.
				latestPopup().getContentView().findViewById(radius).performClick();
				// step runs 4, 5 and 6 here and is also used in the failure label.
				expectRows(kind + " radius " + step, list, steps[step++]);
			}
			// Row 1 of the category popup; for food its group is 川味小馆 alone.
			choose(around, R.id.restaurant_search_2_text, 1);
			expectRows(kind + " category", list, steps[step]);
		}
	}

	@Test
	public void nearbyMapShowsThePlacesAround() {
		// Indexed by Kind ordinal: FOOD 101, HOTEL 201, VISIT 301.
		String[] ids = {"101", "201", "301"};
		for (Kind kind : Kind.values()) {
			Activity detail = Host.open(new Intent(app, kind.detail).putExtra("id", ids[kind.ordinal()]));
			View near = detail.findViewById(R.id.radio_button_near);
			// the bottom bar answers once the place has loaded
			Host.waitFor(kind + " detail", near::hasOnClickListeners);
			near.performClick();
			Host.waitFor(kind + " map", () -> shadowOf(app).peekNextStartedActivity() != null);
			Activity map = Host.openNext();
			assertEquals(AroundRestaurantMap.class, map.getClass());
			MapView mapView = map.findViewById(R.id.bmapView);
			Host.waitFor(kind + " pins", () -> !mapView.getOverlays().isEmpty());
			StringBuilder titles = new StringBuilder();
			// Only the first overlay is read; getAllItem is taken through a wildcard type, so each
			// item is cast to OverlayItem.
			for (Object item : ((ItemizedOverlay<?>) mapView.getOverlays().get(0)).getAllItem()) {
				// The trailing comma after every title is matched by the comma appended to the
				// expected group, for example "北京动物园," for sights.
				titles.append(((OverlayItem) item).getTitle()).append(',');
			}
			// within 5 km: the same places as the nearby list's 5 km choice
			assertEquals(kind.name(), kind.nearby.split("\\|")[4] + ",", titles.toString());
		}
	}

	@Test
	public void shakeShowsRandomPlacesAndOpensOne() {
		for (Kind kind : Kind.values()) {
			// where the last fix left me
			app.getSharedPreferences("TravelStart", Context.MODE_PRIVATE).edit().putString("my_latitude", "39.9595")
					.putString("my_longitude", "116.3525").commit();
			PushListView list = shake(kind);
			// Beijing's four places of the kind in random picks, shown nearest first
			expectRows(kind + " shaken", list, kind.nearby.split("\\|")[1]);
			// Position 1 is the first data row because position 0 is the header.
			list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
			Activity detail = Host.openNext();
			assertEquals(kind.detail, detail.getClass());
			// The expected id comes from the ordinal: FOOD 0 gives "102", HOTEL gives "202", VISIT
			// gives "302".
			assertEquals((kind.ordinal() + 1) + "02", detail.getIntent().getStringExtra("id"));
			// the detail's map and navigation head for this place
			assertEquals(new String[] {"39.9595", "39.946", "39.942"}[kind.ordinal()],
					app.getSharedPreferences("TravelStart", Context.MODE_PRIVATE).getString("to_latitude", ""));
		}
	}

	@Test
	public void hotelShakeBeforeAnyFixMeasuresFromTheFallbackPoint() {
		// no fix arrives and none is stored: the distances are those from the lists' fallback point
		System.clearProperty("travel.location");
		expectRows("hotels shaken", shake(Kind.HOTEL), "2.1公里,2.5公里,3.8公里,7.3公里");
	}

	@Test
	public void hotelListKeepsAHotelWithoutCoordinates() {
		TravelServer.fault("hotel/list", 200, "{\"s\":\"1\",\"data\":[{\"id\":201,\"shopName\":\"北京友谊宾馆\","
				+ "\"latitude\":\"39.9612\",\"longitude\":\"116.3245\"},{\"id\":205,\"shopName\":\"新开客栈\"}]}");
		expectRows("hotels", tab(Kind.HOTEL, BEIJING).findViewById(R.id.listview), "北京友谊宾馆,新开客栈");
	}

	@Test
	public void visitRowReusedForASightWithoutDistanceShowsNone() {
		TravelServer.fault("visit/list", 200, "{\"s\":\"1\",\"data\":[{\"id\":301,\"travelName\":\"故宫博物院\","
				+ "\"distance\":\"1200\"},{\"id\":302,\"travelName\":\"颐和园\"}]}");
		PushListView list = tab(Kind.VISIT, BEIJING).findViewById(R.id.listview);
		expectRows("sights", list, "故宫博物院,颐和园");
		// A null convertView makes the adapter build a fresh row for position 1, the first sight.
		View row = list.getAdapter().getView(1, null, list);
		assertTrue(text(row).contains("1200m"));
		// Passing row as convertView makes the adapter fill the same view for 颐和园.
		assertFalse(text(list.getAdapter().getView(2, row, list)).contains("1200m"));
	}

	@Test
	public void searchResultsOpenedEmptyShowWhatARefreshFinds() {
		// the result screen is rebuilt with no rows (the app was ended meanwhile) and the user pulls it down
		RestaurantSearchActivity.tempData = new ArrayList<>();
		Activity results = Host.open(new Intent(app, RestaurantSearchResultActivity.class).putExtra("kind", "food")
				.putExtra("searchStr", "福田"));
		PushListView list = results.findViewById(R.id.listview);
		// The pull happens while no rows are shown; the refresh still has to bring in the 30
		// first-page results for 福田.
		pull(list);
		Host.waitFor("refreshed results", () -> list.state == PushListView.DONE);
		assertEquals(30, rows(list));
	}

	@Test
	public void aClosedShakeScreenStopsRocking() {
		ActivityController<ShakeHandActivity> hand = Robolectric.buildActivity(ShakeHandActivity.class,
				new Intent(app, ShakeHandActivity.class).putExtra("kind", "food")).setup();
		ImageView img = hand.get().findViewById(R.id.shake_hand_img);
		Drawable still = img.getDrawable();
		Host.waitFor("the hand rocking", () -> img.getDrawable() != still);
		hand.pause().stop().destroy();
		// The 300 ms grace lets a change already under way at destroy time land before the image
		// is sampled.
		long closed = System.currentTimeMillis() + 300;
		Host.waitFor("a tick under way", () -> System.currentTimeMillis() > closed);
		Drawable last = img.getDrawable();
		long ticks = System.currentTimeMillis() + 1300;
		Host.waitFor("two ticks' time", () -> System.currentTimeMillis() > ticks);
		// assertSame compares identity, so setting any drawable again, even an equal one, would
		// fail.
		assertSame(last, img.getDrawable());
	}

	/** Taps the kind's shake button on Beijing's tab, shakes the phone hard and returns the list that opens. */
	private PushListView shake(Kind kind) {
		tab(kind, BEIJING).findViewById(kind.shake).performClick();
		Activity hand = Host.openNext();
		assertEquals(ShakeHandActivity.class, hand.getClass());
		// the sensor service hands a hard shake to the screen's registered listener
		SensorManager sensors = (SensorManager) hand.getSystemService(Context.SENSOR_SERVICE);
		// The cast holds because the activity itself is the listener; the check proves it
		// registered for sensor events.
		assertTrue(shadowOf(sensors).hasListener((SensorEventListener) hand));
		((SensorEventListener) hand).onSensorChanged(SensorEventBuilder.newBuilder()
				.setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {0, 19.6f, 9.8f})
				.setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
		// For all three kinds the shake leads straight to ShakeFoodActivity.
		Activity shaken = Host.openNext();
		assertEquals(ShakeFoodActivity.class, shaken.getClass());
		return shaken.findViewById(R.id.listview);
	}

	/** Opens the kind's tab group on a city as the category bar does, and returns its list screen. */
	private Activity tab(Kind kind, String city) {
		// commit rather than apply, so start_city is stored before the group's screen reads it.
		app.getSharedPreferences("TravelStart", Context.MODE_PRIVATE).edit().putString("start_city", city).commit();
		ActivityGroup group = (ActivityGroup) Host.open(new Intent(app, kind.group));
		return group.getLocalActivityManager().getCurrentActivity();
	}

	/** Taps a filter tab of the nearby screen and the row of its popup list. */
	private static void choose(Activity around, int tab, int row) {
		around.findViewById(tab).performClick();
		ListView popupList = latestPopup().getContentView().findViewById(R.id.sort_listview);
		// The row's view is built by the popup adapter itself; position and id are both the row
		// index.
		popupList.performItemClick(popupList.getAdapter().getView(row, null, popupList), row, row);
	}

	private static PopupWindow latestPopup() {
		// Robolectric keeps only the most recently shown popup, so this is called right after the
		// tap that opens it.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Waits until the list shows exactly these names, in this order. */
	private static void expectRows(String what, ListView list, String names) {
		// An empty group gives zero rows here, because "".split(",") would return one empty name,
		// which every row contains.
		String[] expected = names.isEmpty() ? new String[0] : names.split(",");
		try {
			Host.waitFor(what, () -> {
				for (int i = 0; i < expected.length; i++) {
					// The row count is checked on every pass because the list can reload between
					// checks; names match by substring of the row's text.
					if (rows(list) != expected.length || !text(list.getAdapter().getView(i + 1, null, list)).contains(expected[i])) {
						return false;
					}
				}
				// Also covers an empty expected list, where the loop does not run.
				return rows(list) == expected.length;
			});
		} catch (AssertionError e) {
			StringBuilder shown = new StringBuilder();
			for (int i = 0; i < rows(list); i++) {
				shown.append(text(list.getAdapter().getView(i + 1, null, list))).append(' ');
			}
			throw new AssertionError(what + ": expected " + names + ", shown " + shown);
		}
	}

	private static int rows(ListView list) {
		// The wrapped adapter's count leaves out header and footer; a list with no adapter yet
		// counts as empty.
		return list.getAdapter() == null ? 0 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** The footer's content, which offers "load more". */
	private static View foot(ListView list) {
		// The footer is the last position of the header adapter; its first child is the part whose
		// visibility and clicks are tested.
		return ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
	}

	/** Pulls the list down past its header and lets go. */
	private static void pull(ListView list) {
		// All three events share one downTime; the drag from y 0 to 3000 is far beyond the
		// header's height, so releasing it triggers a refresh.
		long now = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, 3000, 0));
		list.onTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, 3000, 0));
	}

	private static String text(View view) {
		// Each text ends in '|' so neighbouring texts don't run together; ViewGroups are walked in
		// child order and other views add nothing.
		if (view instanceof TextView) {
			return ((TextView) view).getText() + "|";
		}
		StringBuilder text = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				text.append(text(((ViewGroup) view).getChildAt(i)));
			}
		}
		return text.toString();
	}
}
