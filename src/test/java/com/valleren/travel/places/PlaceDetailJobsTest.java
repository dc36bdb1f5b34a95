/*
 * Robolectric tests of the restaurant, hotel and sight detail screens and of where they lead:
 * gallery, map, login, favourites, history, comments, map apps and sharing. Kind holds for each
 * screen its activity, a sample place id and the naming its view ids follow, and most tests loop
 * over KINDS. Views are found by id name through view(), so an id missing from a layout fails at
 * its assertNotNull with that name. Expected values come from place(), which reads
 * stubs/server/data.json. Screens open through detail(), which stores the destination in
 * TravelStart preferences and waits for the place's name; started activities are read from the
 * shadow application and opened with Host.openNext.
 */
package com.valleren.travel.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.valleren.travel.R;
import com.valleren.travel.activity.HotelDetailIntroduceActivity;
import com.valleren.travel.activity.MapForRestaurant;
import com.valleren.travel.activity.MyCollectActivity;
import com.valleren.travel.activity.MyCommentActivity;
import com.valleren.travel.activity.MyHistoryActivity;
import com.valleren.travel.activity.MyLoginActivity;
import com.valleren.travel.activity.RestaurantDetailIntroduceActivity;
import com.valleren.travel.activity.SendCommentActivity;
import com.valleren.travel.activity.VisitDetailIntroduceActivity;
import com.valleren.travel.host.Host;
import com.valleren.travel.imggallery.ShowGallery;
import com.valleren.travel.server.TravelServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** A place's detail screen of each kind and where it leads. */
@RunWith(RobolectricTestRunner.class)
public class PlaceDetailJobsTest {

	/** A kind: its detail screen, a place of it, its view-id prefix and its theme word. */
	private static final class Kind {
		final Class<? extends Activity> screen;
		final int id;
		final String view, feature, tab, theme;

		Kind(Class<? extends Activity> screen, int id, String view, String theme) {
			this.screen = screen;
			this.id = id;
			this.view = view;
			// The feature view ids carry no suffix for restaurants, so feature_left for rest but
			// feature_left_hotel for hotels.
			this.feature = view.equals("rest") ? "" : "_" + view;
			// The My screens' tab ids use tour for sights, so radio_tour, while food and hotel
			// stay as they are.
			this.tab = theme.equals("visit") ? "tour" : theme;
			this.theme = theme;
		}
	}

	/**
	 * Places 101, 201 and 301; some tests also use id + 1, and sights 302 and 311.
	 */
	private static final Kind[] KINDS = { new Kind(RestaurantDetailIntroduceActivity.class, 101, "rest", "food"),
			new Kind(HotelDetailIntroduceActivity.class, 201, "hotel", "hotel"),
			new Kind(VisitDetailIntroduceActivity.class, 301, "visit", "visit") };
	/**
	 * The apps that sharers() adds, in the order of the share popup's ways: index 1 is the SMS app
	 * and index 2 the one that gets a stream.
	 */
	private static final String[] SHARERS = { "com.tencent.mm", "com.android.mms", "com.sina.weibo" };

	private Application app;

	@Before
	public void setUp() {
		app = Host.prepare();
		Host.startServer();
	}

	@After
	public void tearDown() {
		// Two tests set travel.location, and clearing it here keeps it from a later test even
		// after a failed assertion.
		System.clearProperty("travel.location");
	}

	@Test
	public void detailShowsThePlaceOfEachKind() throws Exception {
		for (Kind k : KINDS) {
			Activity a = detail(k, k.id);
			JSONObject p = place(k.id);
			assertEquals(p.getString("location"), text(a, k.view + "_detail_introduce_position_text"));
			// The cost is ￥ followed by the integer price, for example ￥58 for a price of 58.
			assertEquals("￥" + p.getInt("price"), text(a, k.view + "_detail_introduce_cost_text"));
			assertEquals(p.getString("tel"), text(a, k.view + "_detail_introduce_tel_text"));
			// The intro is indented by eight spaces.
			assertEquals("        " + p.getString("intro"), text(a, k.view + "_detail_introduce_intro_text"));
			RatingBar rating = view(a, k.view + "_detail_introduce_ratingbar");
			// Hotels rate from degree and the others from iwom, within 0.01.
			assertEquals(p.getDouble(k.theme.equals("hotel") ? "degree" : "iwom"), rating.getRating(), 0.01);
			// The middle feature's name is the part of the second photo entry before its first
			// :&:.
			assertEquals(p.getJSONArray("photos").getString(1).split(":&:")[0], text(a, "feature_middle_name" + k.feature));
			assertEquals(a.getString(R.string.haimeiyourenpinglun), text(a, "comment_last_text"));
		}
		Activity sight = detail(KINDS[2], 302);
		assertEquals(place(302).getString("open"), text(sight, "visit_detail_introduce_opentime_text"));
		// The en_ch button switches the intro to enIntro and a second tap switches it back.
		view(sight, "en_ch_change_btn").performClick();
		assertEquals("        " + place(302).getString("enIntro"), text(sight, "visit_detail_introduce_intro_text"));
		view(sight, "en_ch_change_btn").performClick();
		assertEquals("        " + place(302).getString("intro"), text(sight, "visit_detail_introduce_intro_text"));
		// Sight 311 is expected to show 00:00-24:00 as its open time.
		assertEquals("00:00-24:00", text(detail(KINDS[2], 311), "visit_detail_introduce_opentime_text"));
	}

	@Test
	public void aBarKeepsItsKindsColourWhenAnotherKindIsOpened() throws Exception {
		Activity hotel = detail(KINDS[1], KINDS[1].id);
		// The sight opened after the hotel must not change the colour that the hotel's bar uses.
		detail(KINDS[2], KINDS[2].id);
		TextView collect = view(hotel, "radio_button_collect");
		collect.performClick();
		// Color.rgb(0x13, 0xa7, 0xfb) is red 19, green 167, blue 251, the colour the hotel's
		// collect text must keep.
		assertEquals(Color.rgb(0x13, 0xa7, 0xfb), collect.getCurrentTextColor());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void coverAndFeaturePhotosOpenTheGallery() throws Exception {
		for (Kind k : KINDS) {
			Activity a = detail(k, k.id);
			ImageView cover = view(a, k.view + "_detail_introduce_cover_img");
			// Waits until the cover and all three feature photos show something other than
			// image_default.
			Host.waitFor("the photos", () -> loaded(cover) && loaded(view(a, "feature_left" + k.feature))
					&& loaded(view(a, "feature_middle" + k.feature)) && loaded(view(a, "feature_right" + k.feature)));
			Activity gallery = click(cover, ShowGallery.class);
			assertEquals("cover", gallery.getIntent().getStringExtra("photoKind"));
			assertEquals(0, ((ViewPager) view(gallery, "show_gallery_pager")).getCurrentItem());
			ViewPager pager = view(click(view(a, "feature_right" + k.feature), ShowGallery.class), "show_gallery_pager");
			// The right feature opens the gallery at index 2 of the three feature photos, where
			// the cover opens at 0.
			assertEquals(2, pager.getCurrentItem());
			assertEquals(3, pager.getAdapter().getCount());
		}
	}

	@Test
	public void placeMapOpensInTheKindsColours() throws Exception {
		for (Kind k : KINDS) {
			Activity a = detail(k, k.id);
			// The position image and the position text must both open the map.
			for (String name : new String[] { "position_img", k.view + "_detail_introduce_position_text" }) {
				Activity map = click(view(a, name), MapForRestaurant.class);
				assertEquals(k.theme, map.getIntent().getStringExtra("kind"));
				ViewGroup bar = view(map, "topbar");
				// The middle child of the map's top bar must come from the kind's drawable, for
				// example hotel_navi_middle.
				assertEquals(res(k.theme + "_navi_middle", "drawable"), shadowOf(bar.getChildAt(1).getBackground()).getCreatedFromResId());
				MapView mapView = view(map, "bmapView");
				// One overlay, the pin, once the map has placed it.
				Host.waitFor("the pin", () -> mapView.getOverlays().size() == 1);
			}
		}
		// opened from My favourites, before any list stored a destination: the map shows without a pin
		app.getSharedPreferences("TravelStart", Context.MODE_PRIVATE).edit().clear().commit();
		Activity a = shown(KINDS[0], Host.open(new Intent(app, KINDS[0].screen).putExtra("id", "101")));
		// With no destination stored, the map must show no overlay.
		assertEquals(0, ((MapView) view(click(view(a, "position_img"), MapForRestaurant.class), "bmapView")).getOverlays().size());
	}

	@Test
	public void aFailedLoginForACommentClosesTheWaitAndOpensTheLogin() throws Exception {
		for (Kind k : KINDS) {
			Activity a = detail(k, k.id);
			// The first failure is a user/login answer of 200 with an empty body.
			TravelServer.fault("user/login", 200, "");
			commentLeadsToLogin(a);
			TravelServer.clearFaults();
			// The second failure is an unknown openid with oauthType qq stored as the signed-in
			// user.
			app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("openid", "unknown").putString("oauthType", "qq").commit();
			commentLeadsToLogin(a);
			// Cleared so the next kind starts signed out.
			app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().clear().commit();
		}
	}

	@Test
	public void leavingASightWhileLocatingStopsEveryLocating() throws Exception {
		System.setProperty("travel.location", "39.90,116.40");
		// Built with a controller so the test can pause, stop and destroy the sight itself.
		ActivityController<VisitDetailIntroduceActivity> sight = Robolectric.buildActivity(VisitDetailIntroduceActivity.class,
				new Intent(app, VisitDetailIntroduceActivity.class).putExtra("id", "301")).setup();
		View near = view(shown(KINDS[2], sight.get()), "radio_button_near");
		// Clears earlier starts, so any start found later can only come from the locating.
		shadowOf(app).clearNextStartedActivities();
		// 周边 tapped twice, then the sight is left before a fix comes: no locating may open the map
		near.performClick();
		near.performClick();
		sight.pause().stop().destroy();
		// A real one-second sleep and then idling the main looper give a late location fix time
		// and a turn to arrive.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).peekNextStartedActivity());
	}

	@Test
	public void goHereOffersBaiduAndOpensGaodeAndGoogle() throws Exception {
		System.setProperty("travel.location", "39.90,116.40");
		// Only the app for the come_here_gaode way is installed, so the other two ways must each
		// offer a market page.
		install("com.autonavi.minimap");
		for (Kind k : KINDS) {
			Activity a = detail(k, k.id);
			// A way whose app is missing starts nothing at once, and its confirm dialog then leads
			// to the market.
			assertNull(comeHere(a, R.id.come_here_baidu));
			assertEquals("market://details?id=com.baidu.BaiduMap", confirm(a, R.string.ninshangweianzhuangbaidu).getDataString());
			Intent gaode = comeHere(a, R.id.come_here_gaode);
			assertEquals("com.autonavi.minimap", gaode.getPackage());
			JSONObject p = place(k.id);
			// The data must carry the place's lat and lng from the data file.
			assertTrue(gaode.getDataString(), gaode.getDataString().contains("lat=" + p.get("lat") + "&lon=" + p.get("lng")));
			assertNull(comeHere(a, R.id.come_here_google));
			assertEquals("market://details?id=com.google.android.apps.maps", confirm(a, R.string.ninshangweianzhuanggoogle).getDataString());
		}
		install("com.google.android.apps.maps");
		// Once the app is installed, the come_here_google way starts it directly without a dialog.
		comeHere(detail(KINDS[0], 101), R.id.come_here_google);
		Intent google = next();
		assertEquals("com.google.android.maps.MapsActivity", google.getComponent().getClassName());
		// saddr is travel.location, 39.90,116.40, written as 39.9,116.4, and daddr is the position
		// of place 101.
		assertTrue(google.getDataString(), google.getDataString().contains("saddr=39.9,116.4&daddr=39.9652,116.3601"));
	}

	@Test
	public void collectAsksForLoginThenStoresThePlaceForMyFavourites() throws Exception {
		for (Kind k : KINDS) {
			Activity a = detail(k, k.id);
			View collect = view(a, "radio_button_collect");
			collect.performClick();
			// Signed out, collect answers only with the qingdenglu toast.
			assertEquals(a.getString(R.string.qingdenglu), ShadowToast.getTextOfLatestToast());
			Host.signIn(app);
			collect.performClick();
			assertEquals(a.getString(R.string.shoucangchenggong), ShadowToast.getTextOfLatestToast());
			// A second collect of the same place gives yishoucang instead of shoucangchenggong.
			collect.performClick();
			assertEquals(a.getString(R.string.yishoucang), ShadowToast.getTextOfLatestToast());
			// Cleared so that the next kind's first collect meets a signed-out user.
			app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().clear().commit();
		}
		// Signed in again, so MyCollectActivity lists what was collected for each kind.
		Host.signIn(app);
		Activity mine = Host.open(new Intent(app, MyCollectActivity.class));
		for (Kind k : KINDS) {
			ListView list = myList(mine, "radio_", k, "listview_right");
			assertEquals(1, list.getAdapter().getCount());
			assertEquals(place(k.id).getString("name"), text(list.getChildAt(0), R.id.item_my_place_name));
			shadowOf(app).clearNextStartedActivities();
			// Tapping the single entry must open that kind's detail, checked by its name.
			list.performItemClick(list.getChildAt(0), 0, 0);
			assertEquals(place(k.id).getString("name"), text(opened(k), k.view + "_detail_introduce_shopname_text"));
		}
	}

	@Test
	public void aLoggedInViewIsInMyHistory() throws Exception {
		Host.signIn(app);
		for (Kind k : KINDS) {
			// Each kind's sample place is viewed while signed in, so each must appear once in the
			// history.
			detail(k, k.id);
		}
		Activity mine = Host.open(new Intent(app, MyHistoryActivity.class));
		for (Kind k : KINDS) {
			ListView list = myList(mine, "history_radio_", k, "listview_history_right");
			assertEquals(1, list.getAdapter().getCount());
			assertEquals(place(k.id).getString("name"), text(list.getChildAt(0), R.id.item_my_place_name));
		}
	}

	@Test
	public void aCommentIsSentListedInMyCommentsAndShownOnThePlace() throws Exception {
		Host.signIn(app);
		for (Kind k : KINDS) {
			// Uses the second place of each kind, 102, 202 and 302, so the comment is the only one
			// on it.
			Activity a = detail(k, k.id + 1);
			shadowOf(app).clearNextStartedActivities();
			view(a, "radio_button_comment").performClick();
			Host.waitFor("the comment screen", () -> shadowOf(app).peekNextStartedActivity() != null);
			Activity send = opened(SendCommentActivity.class);
			// The send button is the top bar's third child.
			View sendButton = ((ViewGroup) view(send, "topbar")).getChildAt(2);
			sendButton.performClick();
			// An empty comment gives qingshurupinglunneirong and sends nothing.
			assertEquals(send.getString(R.string.qingshurupinglunneirong), ShadowToast.getTextOfLatestToast());
			((EditText) view(send, "comment_edit")).setText("好去处 " + k.theme);
			sendButton.performClick();
			// The screen finishing marks the comment as sent.
			Host.waitFor("the comment sent", send::isFinishing);
		}
		Activity mine = Host.open(new Intent(app, MyCommentActivity.class));
		for (Kind k : KINDS) {
			ListView list = myList(mine, "comment_radio_", k, "listview_comment_right");
			assertEquals(1, list.getAdapter().getCount());
			assertEquals("好去处 " + k.theme, text(list.getChildAt(0), R.id.item_my_comment_content));
			shadowOf(app).clearNextStartedActivities();
			list.performItemClick(list.getChildAt(0), 0, 0);
			ListView comments = view(opened(k), k.view + "_around_comment_listview");
			// The place's comment list must show the comment first, built through its adapter as
			// no layout has run.
			assertEquals("好去处 " + k.theme, text(comments.getAdapter().getView(0, null, comments), R.id.item_comment_content));
		}
	}

	@Test
	public void shareSendsOrSaysTheAppIsMissing() throws Exception {
		String[] missing = { "meiyouanzhuangweixin", "meiyouanzhuangduanxin", "meiyouanzhuangweibo" };
		for (Kind k : KINDS) {
			Activity a = detail(k, k.id);
			// Sharing is tried only once the cover photo has loaded.
			Host.waitFor("the cover", () -> loaded(view(a, k.view + "_detail_introduce_cover_img")));
			for (int i = 0; i < 3; i++) {
				// With no sharing app on the device, each way starts nothing and shows its own
				// missing toast.
				assertNull(share(a, i));
				assertEquals(a.getString(res(missing[i], "string")), ShadowToast.getTextOfLatestToast());
			}
			sharers(true);
			// Reset so a toast left from before cannot count for the first way.
			ShadowToast.reset();
			assertNull(share(a, 0));
			// Way 0 starts nothing and now shows no toast.
			assertNull(ShadowToast.getTextOfLatestToast());
			Intent sms = share(a, 1);
			assertEquals("com.android.mms", sms.getPackage());
			assertTrue(sms.getStringExtra(Intent.EXTRA_TEXT).contains(place(k.id).getString("name")));
			Intent weibo = share(a, 2);
			assertEquals("com.sina.weibo", weibo.getPackage());
			assertNotNull(weibo.getParcelableExtra(Intent.EXTRA_STREAM));
			// Removes the apps so the next kind starts with none installed.
			sharers(false);
		}
	}

	/** Opens a detail as the list screens do (extra id, the place's position stored) and waits for its data. */
	private Activity detail(Kind k, int id) throws Exception {
		JSONObject p = place(id);
		// Both values are stored as strings, for example the lat and lng of place 101.
		app.getSharedPreferences("TravelStart", Context.MODE_PRIVATE).edit().putString("to_latitude", p.get("lat").toString())
				.putString("to_longitude", p.get("lng").toString()).commit();
		// The id travels as a string extra, for example "101".
		return shown(k, Host.open(new Intent(app, k.screen).putExtra("id", "" + id)));
	}

	private static Activity shown(Kind k, Activity a) throws Exception {
		TextView name = view(a, k.view + "_detail_introduce_shopname_text");
		Host.waitFor(k.theme + " detail", () -> name.length() > 0);
		// The expected name comes from the intent's own id extra, parsed back to an int.
		assertEquals(place(Integer.parseInt(a.getIntent().getStringExtra("id"))).getString("name"), name.getText().toString());
		return a;
	}

	private Activity opened(Kind k) throws Exception {
		return shown(k, opened(k.screen));
	}

	/** Opens the activity that the app just started, which must be of the given type. */
	private Activity opened(Class<? extends Activity> type) {
		// Peeking leaves the intent queued for Host.openNext.
		Intent started = shadowOf(app).peekNextStartedActivity();
		assertNotNull("nothing started", started);
		assertEquals(type.getName(), started.getComponent().getClassName());
		return Host.openNext();
	}

	private Activity click(View v, Class<? extends Activity> type) {
		// Clears earlier starts, so the start checked can only come from this click.
		shadowOf(app).clearNextStartedActivities();
		v.performClick();
		return opened(type);
	}

	/** What the app starts next (waits for it). */
	private Intent next() {
		Host.waitFor("an activity started", () -> shadowOf(app).peekNextStartedActivity() != null);
		// Takes the intent off the queue, so the next call sees only a later start.
		return shadowOf(app).getNextStartedActivity();
	}

	/** Picks the kind's tab of a My screen and lays out its list. */
	private static ListView myList(Activity mine, String radio, Kind k, String list) {
		// The tab id is built from the prefix and the kind's tab, for example history_radio_tour.
		view(mine, radio + k.tab).performClick();
		ListView v = view(mine, list);
		// Measured and laid out at 480 by 800 so that getChildAt(0) has a row; a list that never
		// had a layout has no children.
		v.measure(0, 0);
		v.layout(0, 0, 480, 800);
		return v;
	}

	/** Taps comment; the login answers with a failure: the wait closes and the login screen opens. */
	private void commentLeadsToLogin(Activity a) {
		shadowOf(app).clearNextStartedActivities();
		view(a, "radio_button_comment").performClick();
		assertEquals(MyLoginActivity.class.getName(), next().getComponent().getClassName());
		// The latest dialog is the wait, which must be closed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Taps a way of the "go here" popup; returns what that started at once. */
	private Intent comeHere(Activity a, int way) {
		view(a, "radio_button_map").performClick();
		// Cleared after the popup opens, so only the way's tap can fill the queue; null means
		// nothing was started.
		shadowOf(app).clearNextStartedActivities();
		popup(way).performClick();
		return shadowOf(app).getNextStartedActivity();
	}

	/** Waits for the dialog with the message, confirms it and returns what that started. */
	private Intent confirm(Activity a, int message) {
		Host.waitFor("the dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(message), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Reset so the next call waits for a new dialog instead of finding this one.
		ShadowAlertDialog.reset();
		return next();
	}

	/** Taps the i-th way of the share popup; returns what that started. */
	private Intent share(Activity a, int i) {
		view(a, "radio_button_share").performClick();
		shadowOf(app).clearNextStartedActivities();
		popup(new int[] { R.id.img1, R.id.img2, R.id.img3 }[i]).performClick();
		return shadowOf(app).getNextStartedActivity();
	}

	private void install(String pkg) {
		PackageInfo info = new PackageInfo();
		// Only the package name is set on the installed package.
		info.packageName = pkg;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	/** Puts on the device, or takes off, the apps that take a shared text. */
	private void sharers(boolean on) throws Exception {
		for (String pkg : SHARERS) {
			// Each app gets an activity named after its package, for example
			// com.android.mms.Share, with a text/plain ACTION_SEND filter.
			ComponentName sender = new ComponentName(pkg, pkg + ".Share");
			if (on) {
				shadowOf(app.getPackageManager()).addActivityIfNotPresent(sender);
				shadowOf(app.getPackageManager()).addIntentFilterForActivity(sender, new IntentFilter(Intent.ACTION_SEND, "text/plain"));
			} else {
				shadowOf(app.getPackageManager()).removeActivity(sender);
			}
		}
	}

	/** A view shown in a popup window. */
	private static View popup(int id) {
		for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
			View v = root.findViewById(id);
			// A match counts only when shown, so a hidden view with the same id in another window
			// is passed over.
			if (v != null && v.isShown()) {
				return v;
			}
		}
		// Fails when no window shows the id.
		throw new AssertionError("no popup shows " + id);
	}

	private static boolean loaded(ImageView photo) {
		// A photo counts as loaded once its drawable's constant state differs from that of
		// image_default.
		return !photo.getDrawable().getConstantState()
				.equals(photo.getResources().getDrawable(R.drawable.image_default).getConstantState());
	}

	@SuppressWarnings("unchecked")
	private static <V extends View> V view(Activity a, String name) {
		// getIdentifier gives 0 for an unknown name, so findViewById finds nothing and the
		// assertion names the missing id.
		V v = (V) a.findViewById(a.getResources().getIdentifier(name, "id", a.getPackageName()));
		assertNotNull(name, v);
		return v;
	}

	private static String text(Activity a, String name) {
		return ((TextView) view(a, name)).getText().toString();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private int res(String name, String type) {
		// Gives 0 when no resource of that name and type exists.
		return app.getResources().getIdentifier(name, type, app.getPackageName());
	}

	/** A place of the replacement server's data. */
	private static JSONObject place(int id) throws Exception {
		// Reads the file again on each call, with its path relative to the working directory.
		JSONArray places = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")),
				StandardCharsets.UTF_8)).getJSONArray("places");
		for (int i = 0; i < places.length(); i++) {
			if (places.getJSONObject(i).getInt("id") == id) {
				return places.getJSONObject(i);
			}
		}
		// Fails when the data file has no place with that id.
		throw new AssertionError("no place " + id);
	}
}
