package com.valleren.travel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valleren.travel.R;
import com.valleren.travel.activity.CityChoosePageActivity;
import com.valleren.travel.activity.FeedBackActivity;
import com.valleren.travel.activity.MyAbout;
import com.valleren.travel.activity.MyCollectActivity;
import com.valleren.travel.activity.MyCommentActivity;
import com.valleren.travel.activity.MyEmailRegisterActivity;
import com.valleren.travel.activity.MyFindActivity;
import com.valleren.travel.activity.MyHistoryActivity;
import com.valleren.travel.activity.MyInfoActivity;
import com.valleren.travel.activity.MyLoginActivity;
import com.valleren.travel.activity.MyTabHost;
import com.valleren.travel.activity.OfflineMapActivity;
import com.valleren.travel.activity.PhoneRegisterNextActivity;
import com.valleren.travel.activity.RegisterPage;
import com.valleren.travel.activity.SetActivity;
import com.valleren.travel.activity.UserInfoUpdateActivity;
import com.valleren.travel.host.Host;
import com.valleren.travel.server.TravelServer;
import com.valleren.travel.widget.LXProgressDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;

import javax.imageio.ImageIO;

/** Login, registration, profile, settings, about and feedback, a discovery post. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	private Context app;

	@Before
	public void start() {
		app = Host.prepare();
		Host.startServer();
	}

	@After
	public void stop() {
		System.clearProperty("travel.location");
		TravelServer.setVersionName("1.0");
	}

	@Test
	public void loginOpensTheTabHostAndMyLogsInWithTheStoredAccount() {
		Activity login = Host.open(new Intent(app, MyLoginActivity.class));
		logIn(login, "wrong");
		Host.waitFor("the refusal", () -> app.getString(R.string.zhanghaomimacuowu).equals(ShadowToast.getTextOfLatestToast()));
		logIn(login, "secret");
		ActivityGroup tabs = (ActivityGroup) Host.open(nextStarted(MyTabHost.class));
		Class<?>[] screens = {MyInfoActivity.class, MyCommentActivity.class, MyFindActivity.class, MyHistoryActivity.class,
				MyCollectActivity.class};
		int[] buttons = {R.id.radio_button0, R.id.radio_button1, R.id.radio_button2, R.id.radio_button3, R.id.radio_button4};
		for (int i = screens.length - 1; i >= 0; i--) {
			tabs.findViewById(buttons[i]).performClick();
			assertEquals(screens[i], tabs.getLocalActivityManager().getCurrentActivity().getClass());
		}

		Activity city = Host.open(new Intent(app, CityChoosePageActivity.class).putExtra("code", "02110000")
				.putExtra("cityName", "北京").putExtra("cityNameE", "Beijing"));
		topBarRight(city).performClick();
		nextStarted(MyTabHost.class);
		app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().clear().commit();
		topBarRight(city).performClick();
		nextStarted(MyLoginActivity.class);
	}

	@Test
	public void registerPageRegistersTheOutsideAccount() {
		app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("openid", "wx-7")
				.putString("oauthType", "wechat").putString("access_token", "token-7").commit();
		Activity page = Host.open(new Intent(app, RegisterPage.class));
		page.findViewById(R.id.register_page_btn).performClick();
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) page.findViewById(R.id.register_page_edit)).setText("Rover");
		page.findViewById(R.id.register_page_btn).performClick();
		nextStarted(MyTabHost.class);
		assertEquals("Rover", prefs().getString("mtName", ""));
		assertFalse(prefs().getString("accountId", "").isEmpty());

		Host.open(new Intent(app, MyEmailRegisterActivity.class));
		assertEquals("MyEmailRegisterActivity", ShadowToast.getTextOfLatestToast());
		assertNotNull(Host.open(new Intent(app, PhoneRegisterNextActivity.class)).findViewById(R.id.phone_register_btn_time));
	}

	@Test
	public void profileChangesNameAndPortrait() throws IOException {
		logIn(Host.open(new Intent(app, MyLoginActivity.class)), "secret");
		nextStarted(MyTabHost.class);
		app.getSharedPreferences("TravelStart", Context.MODE_PRIVATE).edit().putString("start_city_name", "上海").commit();
		ActivityController<MyInfoActivity> info = Robolectric.buildActivity(MyInfoActivity.class).setup();
		MyInfoActivity infoScreen = info.get();
		assertEquals("traveller", text(infoScreen, R.id.user_name));
		assertEquals("上海", text(infoScreen, R.id.user_location));
		ImageView portrait = (ImageView) infoScreen.findViewById(R.id.my_head_image);
		Host.waitFor("the portrait", () -> width(portrait) == 160);

		infoScreen.findViewById(R.id.user_updata_btn).performClick();
		UserInfoUpdateActivity update = (UserInfoUpdateActivity) Host.openNext();
		ViewGroup rows = (ViewGroup) update.findViewById(R.id.user_info_tableview);
		renameTo(rows, "");
		assertEquals(app.getString(R.string.yonghumingbunengweikong), ShadowToast.getTextOfLatestToast());
		renameTo(rows, "Wanderer");
		Host.waitFor("the new name", () -> "Wanderer".equals(prefs().getString("mtName", "")));

		rows.getChildAt(0).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		Intent pick = shadowOf(update).peekNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(update).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(galleryImage(9)));
		Host.waitFor("the upload", () -> prefs().getString("mtLogo", "").endsWith(".jpg")
				&& !prefs().getString("mtLogo", "").endsWith("face.jpg"));
		assertEquals(app.getString(R.string.xiugaichenggong), ShadowToast.getTextOfLatestToast());

		update.finish();
		info.pause().stop().restart().start().resume();
		assertEquals("Wanderer", text(infoScreen, R.id.user_name));
		Host.waitFor("the new portrait", () -> width(portrait) == 9);
		renameTo(rows, "traveller");
		Host.waitFor("the name back", () -> "traveller".equals(prefs().getString("mtName", "")));
	}

	@Test
	public void registerPageEndsItsWaitWhenRegisteringFails() {
		prefs().edit().putString("openid", "wx-8").putString("oauthType", "wechat").commit();
		Activity page = Host.open(new Intent(app, RegisterPage.class));
		((EditText) page.findViewById(R.id.register_page_edit)).setText("Rover");
		TravelServer.fault("user/register", 200, "{\"s\":\"-3\"}");
		page.findViewById(R.id.register_page_btn).performClick();
		awaitClosed();
		assertEquals(app.getString(R.string.denglushibai), ShadowToast.getTextOfLatestToast());
		TravelServer.fault("user/register", 500, "");
		page.findViewById(R.id.register_page_btn).performClick();
		awaitClosed();
		Host.cutNetwork();
		page.findViewById(R.id.register_page_btn).performClick();
		awaitClosed();
	}

	@Test
	public void outsideLoginThatFailsLeadsToTheLoginPage() {
		prefs().edit().putString("openid", "wx-unknown").putString("oauthType", "wechat").commit();
		Activity city = Host.open(new Intent(app, CityChoosePageActivity.class).putExtra("code", "02110000")
				.putExtra("cityName", "北京").putExtra("cityNameE", "Beijing"));
		topBarRight(city).performClick();
		nextStarted(MyLoginActivity.class);
		for (int i = 0; i < 2; i++) {
			SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
			((ViewGroup) set.findViewById(R.id.topbar)).getChildAt(0).performClick();
			nextStarted(MyLoginActivity.class);
			Host.cutNetwork();
		}
	}

	@Test
	public void portraitThatFailsOrIsNotTakenLeavesThePortrait() throws IOException {
		Host.signIn(app);
		UserInfoUpdateActivity update = (UserInfoUpdateActivity) Host.open(new Intent(app, UserInfoUpdateActivity.class));
		ViewGroup rows = (ViewGroup) update.findViewById(R.id.user_info_tableview);
		Uri image = galleryImage(9);
		rows.getChildAt(0).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		shadowOf(update).receiveResult(shadowOf(update).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertFalse(ShadowDialog.getLatestDialog() instanceof LXProgressDialog);
		Host.cutNetwork();
		for (int i = 0; i < 2; i++) {
			rows.getChildAt(0).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
			shadowOf(update).receiveResult(shadowOf(update).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(image));
			awaitClosed();
			assertEquals(app.getString(R.string.xiugaishibai), ShadowToast.getTextOfLatestToast());
			Host.startServer();
			TravelServer.fault("user/portrait", 200, "-1\n");
		}
		assertEquals("", prefs().getString("mtLogo", ""));
	}

	@Test
	public void settingsRows() throws IOException {
		Host.signIn(app);
		File travel = new File(Environment.getExternalStorageDirectory(), "Travel");
		assertTrue(new File(travel, "list").mkdirs());
		assertTrue(new File(travel, "list/food.cache").createNewFile());
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		ViewGroup first = (ViewGroup) set.findViewById(R.id.tableView);
		ViewGroup second = (ViewGroup) set.findViewById(R.id.tableView2);

		first.getChildAt(0).performClick();
		assertFalse(travel.exists());
		assertEquals(app.getString(R.string.qingchuhuancunchenggong), ShadowToast.getTextOfLatestToast());
		first.getChildAt(1).performClick();
		Host.open(nextStarted(OfflineMapActivity.class));

		ImageView notify = (ImageView) set.findViewById(R.id.setting_right_btn);
		assertEquals(R.drawable.settingtab_yes, shadowOf(notify.getDrawable()).getCreatedFromResId());
		notify.performClick();
		assertEquals(R.drawable.settingtab_no, shadowOf(notify.getDrawable()).getCreatedFromResId());
		SetActivity again = Robolectric.buildActivity(SetActivity.class).setup().get();
		ImageView kept = (ImageView) again.findViewById(R.id.setting_right_btn);
		assertEquals(R.drawable.settingtab_no, shadowOf(kept.getDrawable()).getCreatedFromResId());
		kept.performClick();
		assertEquals(R.drawable.settingtab_yes, shadowOf(kept.getDrawable()).getCreatedFromResId());

		second.getChildAt(0).performClick();
		Host.open(nextStarted(FeedBackActivity.class));
		second.getChildAt(2).performClick();
		Host.open(nextStarted(MyAbout.class));
		ResolveInfo wechat = new ResolveInfo();
		wechat.activityInfo = new ActivityInfo();
		wechat.activityInfo.packageName = "com.tencent.mm";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), wechat);
		second.getChildAt(1).performClick();
		View share = shadowOf((android.app.Application) app).getLatestPopupWindow().getContentView();
		share.findViewById(R.id.img1).performClick();
		assertEquals("com.tencent.mm", shadowOf((android.app.Application) app).getNextStartedActivity().getPackage());
		share.findViewById(R.id.img3).performClick();
		assertEquals(app.getString(R.string.meiyouanzhuangweibo), ShadowToast.getTextOfLatestToast());
		TravelServer.setVersionName("1.1");
		second.getChildAt(3).performClick();
		Host.waitFor("the update offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(app.getString(R.string.dangqianbanben) + "1.0", text(second.getChildAt(4), R.id.logout_text));

		((ViewGroup) set.findViewById(R.id.tableView3)).getChildAt(0).performClick();
		assertEquals("", prefs().getString("accountId", "-"));
		assertEquals("", prefs().getString("password", "-"));
		nextStarted(MyLoginActivity.class);
		assertTrue(set.isFinishing());
	}

	@Test
	public void aboutListsTheServersEntriesAndFeedbackThanks() {
		Activity about = Host.open(new Intent(app, MyAbout.class));
		ViewGroup rows = (ViewGroup) about.findViewById(R.id.tableView);
		Host.waitFor("the entries", () -> text(rows.getChildAt(4), R.id.about_photo_text).length() > 0);
		assertEquals("版本", text(rows.getChildAt(0), R.id.about_photo_text));
		assertEquals("1.0", text(rows.getChildAt(0), R.id.about_photo_number));
		assertEquals("旅游指南编辑部", text(rows.getChildAt(4), R.id.about_photo_number));

		Activity feedback = Host.open(new Intent(app, FeedBackActivity.class));
		EditText field = (EditText) feedback.findViewById(R.id.feed_back_edit);
		field.setText("太慢了");
		feedback.findViewById(R.id.feed_back_btn).performClick();
		assertEquals(app.getString(R.string.zishubunengshaoyu10), ShadowToast.getTextOfLatestToast());
		assertEquals("太慢了", field.getText().toString());
		field.setText("列表加载太慢了，希望能快一些");
		feedback.findViewById(R.id.feed_back_btn).performClick();
		assertEquals(app.getString(R.string.ganxienintigongdeyijian), ShadowToast.getTextOfLatestToast());
		assertEquals("", field.getText().toString());
	}

	@Test
	public void discoveryPost() throws IOException {
		logIn(Host.open(new Intent(app, MyLoginActivity.class)), "secret");
		ActivityGroup tabs = (ActivityGroup) Host.open(nextStarted(MyTabHost.class));
		tabs.findViewById(R.id.radio_button2).performClick();
		MyFindActivity find = (MyFindActivity) tabs.getLocalActivityManager().getCurrentActivity();
		find.findViewById(R.id.find_radio_hotel).performClick();
		assertEquals(R.drawable.hotel_active, shadowOf(find.findViewById(R.id.find_radio_hotel).getBackground()).getCreatedFromResId());

		EditText edit = (EditText) find.findViewById(R.id.find_edit_food);
		assertEquals("140", text(find, R.id.textnum));
		edit.append("酒店很干净");
		assertEquals("135", text(find, R.id.textnum));
		CheckBox smile = (CheckBox) find.findViewById(R.id.find_food_smile);
		smile.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(View.GONE, tabs.findViewById(R.id.main_radio).getVisibility());
		ViewPager pages = (ViewPager) find.findViewById(R.id.vp_contains);
		face(pages, 0);
		assertEquals("酒店很干净[微笑]", edit.getText().toString());
		assertEquals("131", text(find, R.id.textnum));
		face(pages, 24);
		assertEquals("酒店很干净", edit.getText().toString());
		pages.setCurrentItem(2, false);
		face(pages, 0);
		assertEquals("酒店很干净[惊讶]", edit.getText().toString());
		int last = pages.getAdapter().getCount() - 1;
		pages.setCurrentItem(last, false);
		assertEquals(last - 1, pages.getCurrentItem());
		smile.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, tabs.findViewById(R.id.main_radio).getVisibility());

		System.setProperty("travel.location", "31.23,121.47");
		find.findViewById(R.id.find_food_location).performClick();
		Host.waitFor("the address", () -> "上海市".equals(text(find, R.id.find_location_text)));

		find.findViewById(R.id.find_food_camer).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		Intent pick = shadowOf(tabs).peekNextStartedActivityForResult().intent;
		// The tab host hands a result on to its tab's activity; Robolectric keeps no child's id, so it goes there.
		shadowOf(find).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(galleryImage(12)));
		Host.waitFor("the upload", () -> "图片已上传到服务器，点击发送按钮发布".equals(ShadowToast.getTextOfLatestToast()));
		topBarRight(find).performClick();
		Host.waitFor("the post", () -> edit.getText().length() == 0);
		assertTrue(ShadowToast.showedToast("发送成功"));
		assertFalse(((CheckBox) find.findViewById(R.id.find_food_location)).isChecked());
		topBarRight(find).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void discoveryFailuresEndTheWaitAndLeavingStopsLocating() throws Exception {
		Host.signIn(app);
		ActivityController<MyFindActivity> screen = Robolectric.buildActivity(MyFindActivity.class).setup();
		MyFindActivity find = screen.get();
		Uri image = galleryImage(12);
		find.findViewById(R.id.find_food_camer).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		shadowOf(find).receiveResult(shadowOf(find).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertFalse(ShadowDialog.getLatestDialog() instanceof LXProgressDialog);
		TravelServer.fault("find/image", 500, "");
		find.findViewById(R.id.find_food_camer).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		shadowOf(find).receiveResult(shadowOf(find).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(image));
		awaitClosed();
		assertEquals("网络错误，请检查网络后重试", ShadowToast.getTextOfLatestToast());
		TravelServer.fault("find/post", 500, "");
		((EditText) find.findViewById(R.id.find_edit_food)).setText("酒店很干净");
		topBarRight(find).performClick();
		awaitClosed();
		assertEquals("酒店很干净", text(find, R.id.find_edit_food));

		System.setProperty("travel.location", "31.23,121.47");
		find.findViewById(R.id.find_food_location).performClick();
		screen.pause().stop().destroy();
		Thread.sleep(600);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, find.findViewById(R.id.find_location_text).getVisibility());
	}

	/** Waits until the progress dialog on show closes. */
	private static void awaitClosed() {
		Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(wait instanceof LXProgressDialog);
		Host.waitFor("the wait to end", () -> !wait.isShowing());
	}

	/** Taps a cell of the emoji page on show. */
	private static void face(ViewPager pages, int cell) {
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < pages.getChildCount(); i++) {
			if (pages.getChildAt(i) instanceof GridView && pages.getChildAt(i).getLeft() == pages.getScrollX()) {
				((GridView) pages.getChildAt(i)).performItemClick(null, cell, cell);
			}
		}
	}

	private void renameTo(ViewGroup rows, String name) {
		rows.getChildAt(1).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(name);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A gallery's content Uri for a new square image of the given size. */
	private Uri galleryImage(int size) throws IOException {
		File file = new File(app.getFilesDir(), "picked.jpg");
		ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", file);
		Gallery.path = file.getPath();
		Robolectric.setupContentProvider(Gallery.class, "media");
		return Uri.parse("content://media/external/images/media/1");
	}

	/**
	 * The device's media store, which Robolectric lacks: one image row, its file in column 1 as the app reads it,
	 * and an empty row 2 that an insert makes for the camera.
	 */
	public static class Gallery extends ContentProvider {
		static String path;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "_data"});
			cursor.addRow(new Object[] {1, "1".equals(uri.getLastPathSegment()) ? path : null});
			return cursor;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return "image/png"; }
		@Override public Uri insert(Uri uri, ContentValues values) { return Uri.withAppendedPath(uri, "2"); }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	private static void logIn(Activity login, String password) {
		((EditText) login.findViewById(R.id.my_login_username_edit)).setText("traveller");
		((EditText) login.findViewById(R.id.my_login_password_edit)).setText(password);
		login.findViewById(R.id.my_login_btn).performClick();
	}

	/** Waits until the app starts an activity, checks its class and returns its intent. */
	private Intent nextStarted(Class<?> type) {
		ShadowApplication shadow = shadowOf((android.app.Application) app);
		Host.waitFor(type.getSimpleName(), () -> shadow.peekNextStartedActivity() != null);
		Intent next = shadow.getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return next;
	}

	private SharedPreferences prefs() {
		return app.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	}

	private static View topBarRight(Activity activity) {
		return ((ViewGroup) activity.findViewById(R.id.topbar)).getChildAt(2);
	}

	private static String text(Object parent, int id) {
		View view = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
		return ((TextView) view).getText().toString();
	}

	private static int width(ImageView image) {
		return image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() : -1;
	}
}
