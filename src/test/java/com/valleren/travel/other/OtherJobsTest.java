/*
 * Robolectric tests of the jobs outside the place screens: offline map downloads, usage
 * statistics, permission requests and the detail tab host. setUp gives each test an application
 * from Host.prepare and starts TravelServer. The screens are opened through Host and driven by
 * clicking list rows and dialog items. Each step then runs the main looper, with idle for posted
 * work or with idleFor to move its clock so downloads advance. The offline tests read
 * HomePage.sortList, a static list the home page fills, so HomePage is opened and waited for
 * first. The permission tests use the nested Caller activity and answer(), which builds the
 * system's reply from the permissions the shadow application now holds.
 */
package com.valleren.travel.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Application;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valleren.travel.R;
import com.valleren.travel.activity.DetailTabHostActivity;
import com.valleren.travel.activity.HomePage;
import com.valleren.travel.activity.LoadPage;
import com.valleren.travel.activity.OfflineMapActivity;
import com.valleren.travel.activity.SetActivity;
import com.valleren.travel.activity.VisitDetailIntroduceActivity;
import com.valleren.travel.config.IPermissionCallback;
import com.valleren.travel.config.IPermissionEnum.PERMISSION;
import com.valleren.travel.config.PermissionManager;
import com.valleren.travel.host.Host;
import com.valleren.travel.server.TravelServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OtherJobsTest {

	/**
	 * Used to build intents and read strings, and through shadowOf(app) to see started activities
	 * and to grant or deny permissions.
	 */
	private Application app;

	@Before
	public void setUp() {
		// Runs before startServer, so every test begins with a prepared application and a started
		// server.
		app = Host.prepare();
		Host.startServer();
	}

	/** Settings -> offline maps: a municipality downloads, pauses, continues, is deleted; a province lists its cities. */
	@Test
	public void offlineMaps() {
		Host.open(new Intent(app, HomePage.class));
		// position() and the offline list rows depend on this static list, so without the wait a
		// lookup by name would end in AssertionError.
		Host.waitFor("the city list", () -> HomePage.sortList.size() > 4);
		SetActivity set = (SetActivity) Host.open(new Intent(app, SetActivity.class));
		((ViewGroup) set.findViewById(R.id.tableView)).getChildAt(1).performClick();
		OfflineMapActivity offline = (OfflineMapActivity) Host.openNext();
		ListView list = offline.findViewById(R.id.offline_map_listview);
		assertEquals("天津", text(row(list, 1), R.id.textview_item));

		// Tapping a municipality downloads it at once, with the kaishixiazai toast, where a
		// province instead opens a city list further down.
		click(list, 1);
		assertEquals(app.getString(R.string.kaishixiazai), ShadowToast.getTextOfLatestToast());
		// 250 ms of looper time brings 25%, and the later 50% after another 250 ms of running
		// shows 25 points per 250 ms.
		later(250);
		assertEquals("25%", text(row(list, 1), R.id.jingdutextview));
		// The menu items are picked by index: 0 pauses, 1 continues, 2 deletes.
		longClick(list, 1, 0); // pause
		later(1000);
		// 1000 ms more while paused must leave the figure unchanged at 25%.
		assertEquals("25%", text(row(list, 1), R.id.jingdutextview));
		longClick(list, 1, 1); // continue
		later(250);
		assertEquals("50%", text(row(list, 1), R.id.jingdutextview));
		longClick(list, 1, 2); // delete
		assertEquals(app.getString(R.string.shanchuditu), ShadowToast.getTextOfLatestToast());
		// After the delete and 1000 ms, the progress text is gone from the row.
		later(1000);
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.jingdutextview).getVisibility());

		click(list, 1);
		// 1000 ms is four of the 250 ms steps that each gave 25% above, so the new download can
		// reach its end and the row shows yixiazai.
		later(1000);
		View tianjin = row(list, 1);
		assertEquals(View.VISIBLE, tianjin.findViewById(R.id.textview_download_already).getVisibility());
		assertEquals(app.getString(R.string.yixiazai), text(tianjin, R.id.textview_download_already));

		// The index in sortList is used as the row position in the offline list too, so both lists
		// must keep the same order.
		int guangdong = position("广东");
		click(list, guangdong);
		// A province starts another activity instead of downloading, and the wait ends once a
		// start is queued.
		Host.waitFor("the cities of 广东", () -> shadowOf(app).peekNextStartedActivity() != null);
		ListView cities = Host.openNext().findViewById(R.id.choose_city_listview);
		// 深圳, a city that is not the capital
		assertEquals("深圳", text(row(cities, 1), R.id.offline_textview_cityname));
		// Choosing 深圳 leads back to a new OfflineMapActivity, which openNext opens and which is
		// then given 1000 ms to download.
		click(cities, 1);
		offline = (OfflineMapActivity) Host.openNext();
		later(1000);
		click(offline.findViewById(R.id.offline_map_listview), guangdong);
		Host.waitFor("the cities of 广东", () -> shadowOf(app).peekNextStartedActivity() != null);
		cities = Host.openNext().findViewById(R.id.choose_city_listview);
		// Reopening the province must now mark 深圳 with 已下载.
		assertEquals("已下载", text(row(cities, 1), R.id.offline_textview_isdownload));
	}

	/** Fault: a city whose map search finds nothing (台湾 here) downloaded the city tapped before it (重庆) again. */
	@Test
	public void offlineMapOfACityTheSearchDoesNotFindIsNotTheCityBefore() {
		Host.open(new Intent(app, HomePage.class));
		Host.waitFor("the city list", () -> HomePage.sortList.size() > 4);
		ListView list = Host.open(new Intent(app, OfflineMapActivity.class)).findViewById(R.id.offline_map_listview);
		// 重庆 is tapped first and run to its end, so that its download is the one tapped before 台湾.
		click(list, position("重庆"));
		later(1000);
		int taiwan = position("台湾");
		click(list, taiwan);
		later(1000);
		// 台湾 must not show the downloaded marker, which it would if the earlier city had been
		// downloaded again under its row.
		assertEquals(View.GONE, row(list, taiwan).findViewById(R.id.textview_download_already).getVisibility());
	}

	/** Fault: on the screen opened for a chosen city, continue after pausing a tapped row restarted the chosen city instead. */
	@Test
	public void offlineMapContinuesTheRowTappedAfterTheChosenCity() {
		Host.open(new Intent(app, HomePage.class));
		Host.waitFor("the city list", () -> HomePage.sortList.size() > 4);
		// The screen is opened for a chosen city through the cityName extra, and row 2 is a
		// different row tapped after it.
		ListView list = Host.open(new Intent(app, OfflineMapActivity.class).putExtra("cityName", "深圳")).findViewById(R.id.offline_map_listview);
		later(1000);
		click(list, 2);
		later(250);
		longClick(list, 2, 0); // pause
		// Pause and continue follow with no time between, so 50% after 250 ms proves the tapped
		// row went on from 25%.
		longClick(list, 2, 1); // continue
		later(250);
		assertEquals("50%", text(row(list, 2), R.id.jingdutextview));
	}

	/**
	 * The request paths that posted() compares exactly against the path of each recorded post.
	 */
	private static final String EVENTS = "/api/mobilestatistics/uploadEvent.jsp";
	private static final String POSITIONS = "/api/mobilestatistics/uploadPosition.jsp";

	/** The start, a version change, a place view and a position reach the stats host. */
	@Test
	public void usageStatistics() {
		// The version is set before start, so the AppUpdate label awaited below ends with this
		// 1.0.
		TravelServer.setVersionName("1.0");
		// Posts already recorded are skipped, so only what this test causes can match.
		int from = TravelServer.statistics().size();
		Host.open(new Intent(app, LoadPage.class));
		Host.waitFor("the home page", () -> shadowOf(app).peekNextStartedActivity() != null);
		// LoadPage must go on to HomePage, which is compared by class name.
		assertEquals(HomePage.class.getName(), Host.openNext().getClass().getName());
		Host.waitFor("AppStart", () -> posted(from, EVENTS, "\"event_id\":\"AppStart\""));
		Host.waitFor("AppUpdate", () -> posted(from, EVENTS, "\"event_id\":\"AppUpdate\",\"label\":\"0:&:1.0\""));

		Activity visit = Host.open(new Intent(app, VisitDetailIntroduceActivity.class).putExtra("id", "301"));
		Host.waitFor("the place view", () -> posted(from, EVENTS, "\"event_id\":\"visit\",\"label\":\"301\""));
		// Waits for the sight's name so that the page has its data before 周边 is tapped.
		Host.waitFor("the sight", () -> "故宫博物院".equals(text(visit.getWindow().getDecorView(), R.id.visit_detail_introduce_shopname_text)));
		// The travel.location property supplies the reported position, and 39.9,116.4 comes back
		// in the label as long:116.4lat:39.9, longitude first.
		System.setProperty("travel.location", "39.9,116.4");
		try {
			visit.findViewById(R.id.radio_button_near).performClick();
			Host.waitFor("the position", () -> posted(from, POSITIONS, "\"event_id\":\"position\",\"label\":\"long:116.4lat:39.9\""));
		} finally {
			// Cleared in finally so the position reaches no later test even when the wait fails.
			System.clearProperty("travel.location");
		}
	}

	/** A caller asks PermissionManager; granted permissions reach its callback, a refused one shows the dialog. */
	@Test
	public void permissions() {
		Caller caller = Robolectric.buildActivity(Caller.class).setup().get();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		// Location is held already, while camera and phone state are refused until granted later.
		shadowOf(app).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
		// The expected request code is 17, the caller's code 1 with bit 16 set by OR, and only the
		// missing CAMERA is asked of the system.
		PermissionManager.requestPermission(caller, null, 1, PERMISSION.ACCESS_FINE_LOCATION, PERMISSION.CAMERA);
		assertEquals(1 | 16, shadowOf(caller).getLastRequestedPermission().requestCode);
		assertEquals(List.of(Manifest.permission.CAMERA), List.of(shadowOf(caller).getLastRequestedPermission().requestedPermissions));
		// Granting camera before answer makes the delivered reply a grant, so the callback reports
		// both permissions true.
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		answer(caller);
		assertEquals("1 [ACCESS_FINE_LOCATION, CAMERA] [true, true]", caller.result);

		PermissionManager.requestPermission(caller, null, 2, PERMISSION.READ_PHONE_STATE);
		answer(caller);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Phone state stays refused, so the reply is a denial and PermissionManager shows this
		// dialog.
		assertEquals("电话权限用于地图和定位服务。请在设置中开启权限。", shadowOf(dialog).getMessage().toString());
		dialog.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		// The result is checked once the dialog is dismissed and the looper has run.
		assertEquals("2 [READ_PHONE_STATE] [false]", caller.result);
		// Reset to null, so the assertion after the second refused request can only pass on a new
		// callback.
		caller.result = null;
		PermissionManager.requestPermission(caller, null, 2, PERMISSION.READ_PHONE_STATE);
		answer(caller);
		assertEquals("2 [READ_PHONE_STATE] [false]", caller.result);
	}

	/** Fault: a request that Android cancels (empty result, here a second request while one is open) was reported as granted. */
	@Test
	public void cancelledPermissionRequestGrantsNothing() {
		Caller caller = Robolectric.buildActivity(Caller.class).setup().get();
		shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
		PermissionManager.requestPermission(caller, null, 4, PERMISSION.CAMERA);
		// Code 8 is asked while code 4 is still open; the caller must not record a grant of CAMERA
		// for it.
		PermissionManager.requestPermission(caller, null, 8, PERMISSION.CAMERA);
		assertNotEquals("8 [CAMERA] [true]", caller.result);
	}

	/** The detail tab host opened with an id shows each tab's screen. */
	@Test
	public void detailTabHost() {
		TabActivity host = (TabActivity) Host.open(new Intent(app, DetailTabHostActivity.class).putExtra("id", "101"));
		// The current local activity is the tab the host opened on, which shows restaurant 101.
		Activity food = host.getLocalActivityManager().getCurrentActivity();
		Host.waitFor("the restaurant", () -> "川味小馆".equals(
				((TextView) food.findViewById(R.id.rest_detail_introduce_shopname_text)).getText().toString()));
		int[] radios = { R.id.radio_button0, R.id.radio_button1, R.id.radio_button2, R.id.radio_button3, R.id.radio_button4 };
		String[] screens = { "RestaurantDetailIntroduceActivity", "MyLoginActivity", "RestaurantSearchActivity",
				"TravelActivity ChooseTravelWay", "VisitActivity VisitSearchActivity" };
		// i runs from 1 to 5 and i % 5 gives tabs 1, 2, 3, 4 and then 0, so the last click returns
		// to the first tab from another one.
		for (int i = 1; i <= radios.length; i++) {
			host.findViewById(radios[i % 5]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(i % 5, host.getTabHost().getCurrentTab());
			Activity tab = host.getLocalActivityManager().getCurrentActivity();
			String screen = tab.getClass().getSimpleName();
			// A tab that is itself an ActivityGroup is named with its inner current activity, for
			// example "TravelActivity ChooseTravelWay" for tab 3.
			if (tab instanceof ActivityGroup) {
				screen += " " + ((ActivityGroup) tab).getLocalActivityManager().getCurrentActivity().getClass().getSimpleName();
			}
			assertEquals(screens[i % 5], screen);
		}
	}

	/** A caller as the code expects one: it asks through PermissionManager and hands the system's answer back. */
	public static class Caller extends Activity implements IPermissionCallback {
		/**
		 * The last callback, as code, permissions and results, for example "2 [READ_PHONE_STATE]
		 * [false]".
		 */
		String result;

		@Override
		public void dealPermissionsRequest(int requestCode, PERMISSION[] permissions, boolean[] results) {
			result = requestCode + " " + Arrays.toString(permissions) + " " + Arrays.toString(results);
		}

		@Override
		public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
			// Hands the system's reply to PermissionManager with this activity as caller, which
			// leads to dealPermissionsRequest.
			PermissionManager.onRequestPermissionsResult(this, null, requestCode, permissions, grantResults);
		}
	}

	/** Android's answer to the caller's last request, from the permissions the app now holds, delivered as Android does. */
	private void answer(Activity caller) {
		ShadowActivity.PermissionsRequest request = shadowOf(caller).getLastRequestedPermission();
		// One result per requested permission, PERMISSION_GRANTED or PERMISSION_DENIED, as
		// checkSelfPermission reports it now.
		int[] results = new int[request.requestedPermissions.length];
		for (int i = 0; i < results.length; i++) {
			results[i] = app.checkSelfPermission(request.requestedPermissions[i]);
		}
		Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
		// The "@android:requestPermissions:" who is the route Activity takes for a permission
		// reply, ending in onRequestPermissionsResult.
		shadowOf(caller).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, data);
	}

	/**
	 * Scans only the posts from index from onward; a post matches when its path is equal and its
	 * data contains the text.
	 */
	private static boolean posted(int from, String path, String text) {
		List<Map<String, String>> posts = TravelServer.statistics();
		for (int i = from; i < posts.size(); i++) {
			if (posts.get(i).get("path").equals(path) && posts.get(i).get("data").contains(text)) {
				return true;
			}
		}
		return false;
	}

	private static int position(String name) {
		for (int i = 0; i < HomePage.sortList.size(); i++) {
			if (HomePage.sortList.get(i).getName().equals(name)) {
				return i;
			}
		}
		// A name missing from the list fails the test with that name.
		throw new AssertionError(name);
	}

	/** Lets the main looper's clock run on, as the downloads advance with time. */
	private static void later(long millis) {
		// Runs the tasks due within the time and moves the looper clock by it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static View row(ListView list, int position) {
		// Builds a new row from the adapter with no view to reuse, so it shows the adapter's state
		// now without any layout pass.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void click(ListView list, int position) {
		// Item id 0 is passed, and the idle that follows lets the posted work of the tap run.
		list.performItemClick(row(list, position), position, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Long-presses a row and picks an item of the menu that opens. */
	private static void longClick(ListView list, int position, int item) {
		// Calls the long-click listener directly; the menu is the latest AlertDialog, on which the
		// item is clicked by index.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
