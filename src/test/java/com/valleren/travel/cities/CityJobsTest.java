/*
 * Drives the app's activities under Robolectric against the local TravelServer. The tests cover
 * launch through the version check to the city grid, city search and grid taps, the page opened
 * from a location, the language switch, the region list and its failure, and the category bar's
 * tabs. setUp prepares the host before it starts the server. Screens are reached one by one: a
 * test takes the intent the previous screen started and builds it with Host.open. The helpers find
 * the category buttons and the tab screen by fixed child positions in the layout.
 */
package com.valleren.travel.cities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.valleren.travel.R;
import com.valleren.travel.activity.ChooseTravelWay;
import com.valleren.travel.activity.CityChoosePageActivity;
import com.valleren.travel.activity.CityDetailActivity;
import com.valleren.travel.activity.HomePage;
import com.valleren.travel.activity.HotelSearchActivity;
import com.valleren.travel.activity.RestaurantSearchActivity;
import com.valleren.travel.activity.VisitSearchActivity;
import com.valleren.travel.host.Host;
import com.valleren.travel.model.CityInfo;
import com.valleren.travel.model.RestaurantInfo;
import com.valleren.travel.server.TravelServer;
import com.valleren.travel.start.Start;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The start, the home page, the city pages and the category bar. */
@RunWith(RobolectricTestRunner.class)
public class CityJobsTest {

	/**
	 * Set again in each setUp from Host.prepare.
	 */
	private Application app;

	@Before
	public void setUp() {
		app = Host.prepare();
		Host.startServer();
	}

	@After
	public void tearDown() {
		// A system property outlives the test, so the location set by one test must not reach the
		// home pages opened by later tests.
		System.clearProperty("travel.location");
	}

	private HomePage home() {
		HomePage home = (HomePage) Host.open(new Intent(app, HomePage.class));
		// home returns only once the grid has an adapter, so callers can count or tap it right
		// away.
		Host.waitFor("the city grid", () -> grid(home).getAdapter() != null);
		return home;
	}

	private static GridView grid(Activity home) {
		return home.findViewById(R.id.grid_view);
	}

	/**
	 * Takes the next started intent off the application's queue, so each call uses one up; the
	 * waits use peekNextStartedActivity so the intent stays for openNext.
	 */
	private Intent started() {
		return shadowOf(app).getNextStartedActivity();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The button of the category bar (food, hotel, travel, visit) at index i. */
	private static View category(Activity page, int i) {
		// A fixed path: the first child of bottombar, then the children of that frame's second
		// child in bar order; any change to this layout breaks every category check here.
		ViewGroup frame = (ViewGroup) ((ViewGroup) page.findViewById(R.id.bottombar)).getChildAt(0);
		return ((ViewGroup) frame.getChildAt(1)).getChildAt(i);
	}

	/** The first screen that the current tab's group of MainActivity shows. */
	private static Activity tabScreen(TabActivity main) {
		// Two levels of LocalActivityManager: the TabActivity's current child is an ActivityGroup,
		// and that group's own current activity is the screen.
		return ((ActivityGroup) main.getLocalActivityManager().getCurrentActivity()).getLocalActivityManager()
				.getCurrentActivity();
	}

	@Test
	public void launcherLeadsThroughTheVersionCheckToTheCityGrid() {
		GridView grid = grid(Start.launch());
		// All 34 entries must load, and the first six names fix the order.
		assertEquals(34, grid.getCount());
		String[] first = { "北京", "天津", "上海", "重庆", "安徽", "澳门" };
		for (int i = 0; i < first.length; i++) {
			assertEquals(first[i], ((CityInfo) grid.getItemAtPosition(i)).getName());
		}
	}

	@Test
	public void newerVersionHoldsTheStartUntilDeclined() {
		TravelServer.setVersionName("9.9");
		try {
			Host.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
			Host.waitFor("the update offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
			// Lets 1200 ms of wall time pass while the dialog is open, then checks that nothing
			// was started, so a start that moved on without waiting for the answer would show up.
			long later = System.currentTimeMillis() + 1200;
			Host.waitFor("two ticks of the start screen", () -> System.currentTimeMillis() > later);
			assertNull(started());
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			Host.waitFor("the home page", () -> shadowOf(app).peekNextStartedActivity() != null);
			assertEquals(HomePage.class.getName(), started().getComponent().getClassName());
		} finally {
			// Reset in finally because the server runs once per JVM and keeps this version for the
			// tests that follow.
			TravelServer.setVersionName("1.0");
		}
	}

	@Test
	public void gridTapAndSearchOpenTheCity() {
		HomePage home = home();
		// Position 2 is 上海, in line with the order checked in the launch test.
		grid(home).performItemClick(null, 2, 2);
		assertEquals("上海", text(Host.openNext(), R.id.city_detail_name));
		EditText field = home.findViewById(R.id.homepage_search_edit);
		View search = home.findViewById(R.id.homepage_search_btn);
		// The Chinese name and a mixed-case Latin spelling both resolve to code 02440000 and start
		// CityDetailActivity; started() uses up each intent in turn.
		for (String name : new String[] { "广东", "gUANGdong" }) {
			field.setText(name);
			search.performClick();
			Intent intent = started();
			assertEquals(CityDetailActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals("02440000", intent.getStringExtra("code"));
		}
		// Empty input and an unknown name each show their own toast, and the final assertNull
		// proves that neither of them queued an intent.
		field.setText("");
		search.performClick();
		assertEquals(home.getString(R.string.qingshuruganxingqudechengshi), ShadowToast.getTextOfLatestToast());
		field.setText("Atlantis");
		search.performClick();
		assertEquals(home.getString(R.string.shurudechengshimeiyouzhaodao), ShadowToast.getTextOfLatestToast());
		assertNull(started());
	}

	@Test
	public void locationOpensTheProvincePage() {
		// 黑龙江省: a province of three characters
		System.setProperty("travel.location", "45.75,126.63");
		// With the location property set, the home page starts the province page without any tap.
		home();
		Host.waitFor("the province page", () -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals("黑龙江", text(Host.openNext(), R.id.city_detail_name));
	}

	@Test
	public void languageSwitchRelabelsAndIsKept() {
		HomePage home = home();
		assertEquals("搜索", text(home, R.id.homepage_search_btn));
		((ViewGroup) home.findViewById(R.id.topbar)).getChildAt(0).performClick();
		Activity english = Host.openNext();
		assertEquals("Search", text(english, R.id.homepage_search_btn));
		// The choice is saved as userLanguage in the userInfo preferences, and a tab screen opened
		// afterwards also shows English, so the choice is kept across activities.
		assertEquals("en", app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("userLanguage", null));
		category(english, 1).performClick();
		assertEquals("Search", text(tabScreen((TabActivity) Host.openNext()), R.id.blue_search_btn));
	}

	@Test
	public void aRegionListWithoutNamesEndsTheWaitWithTheError() {
		// The city/area endpoint answers 200 with a region that has no name fields; the page must
		// show the network-fault toast, and its latest dialog must no longer be showing.
		TravelServer.fault("city/area", 200, "[{\"code\":\"02110101\"}]");
		Activity choose = Host.open(new Intent(app, CityChoosePageActivity.class).putExtra("code", "02110000")
				.putExtra("cityName", "北京").putExtra("cityNameE", "Beijing"));
		Host.waitFor("the error", () -> choose.getString(R.string.wangluoguzhang).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void cityPageIsTheStartCityAndOpensItsRegions() {
		grid(home()).performItemClick(null, 0, 0);
		Activity beijing = Host.openNext();
		Host.waitFor("the city's introduction", () -> !text(beijing, R.id.city_detail_intro).isEmpty());
		assertEquals("北京", text(beijing, R.id.city_detail_name));
		SharedPreferences start = app.getSharedPreferences("TravelStart", Context.MODE_PRIVATE);
		// Opening a city saves it as the start city under three keys in the TravelStart
		// preferences.
		assertEquals("02110000 北京 Beijing", start.getString("start_city", null) + " "
				+ start.getString("start_city_name", null) + " " + start.getString("start_city_nameE", null));
		beijing.findViewById(R.id.city_detail_choose).performClick();
		Activity choose = Host.openNext();
		assertTrue(choose instanceof CityChoosePageActivity);
		ListView list = choose.findViewById(R.id.choose_city_listview);
		Host.waitFor("the regions", () -> list.getAdapter() != null);
		// 北京 has four regions; the first opens a page named city·region whose choose button is
		// hidden.
		assertEquals(4, list.getCount());
		list.performItemClick(null, 0, 0);
		Activity region = Host.openNext();
		assertEquals("北京·东城区", text(region, R.id.city_detail_name));
		assertEquals(View.GONE, region.findViewById(R.id.city_detail_choose).getVisibility());
	}

	@Test
	public void categoryBarOpensEachTabWithItsCode() {
		HomePage home = home();
		Class<?>[] screens = { RestaurantSearchActivity.class, HotelSearchActivity.class, ChooseTravelWay.class,
				VisitSearchActivity.class };
		for (int i = 0; i < 4; i++) {
			category(home, i).performClick();
			TabActivity main = (TabActivity) Host.openNext();
			// Button i selects tab i. From the home page every tab screen gets code "0"; from a
			// city page it gets that city's code, 02110000 for 北京.
			assertEquals(i, main.getTabHost().getCurrentTab());
			Activity screen = tabScreen(main);
			assertEquals(screens[i], screen.getClass());
			assertEquals("0", screen.getIntent().getStringExtra("code"));
		}
		grid(home).performItemClick(null, 0, 0);
		Activity beijing = Host.openNext();
		category(beijing, 0).performClick();
		Activity food = tabScreen((TabActivity) Host.openNext());
		assertEquals("02110000", food.getIntent().getStringExtra("code"));
		ListView list = food.findViewById(R.id.listview);
		// More than two rows are required because row 1 is read; each adapter item is an ArrayList
		// whose first element is a RestaurantInfo.
		Host.waitFor("Beijing's restaurants", () -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		ArrayList<?> row = (ArrayList<?>) list.getAdapter().getItem(1);
		assertEquals("川味小馆", ((RestaurantInfo) row.get(0)).getShopName());
	}
}
