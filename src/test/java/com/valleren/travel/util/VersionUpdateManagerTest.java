/*
 * Runs VersionUpdateManager.checkUpdate against a server version name of "1.0" and of "1.1". With
 * "1.0" the static isUpdate flag turns false and no dialog appears. With "1.1" a dialog appears,
 * and its positive button starts an ACTION_VIEW intent for the APK address. Both tests poll with
 * Host.waitFor, because the outcome arrives after checkUpdate returns.
 */
package com.valleren.travel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.valleren.travel.host.Host;
import com.valleren.travel.server.TravelServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class VersionUpdateManagerTest {

	private Activity activity;

	@Before
	public void start() {
		Host.startServer();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Set true before each test, so the same-version test can tell the check has finished when
		// the flag turns false.
		VersionUpdateManager.isUpdate = true;
	}

	@After
	public void resetServer() {
		// Restores "1.0" after each test, so the "1.1" set by the download test does not carry
		// into later tests.
		TravelServer.setVersionName("1.0");
	}

	@Test
	public void sameVersionLetsTheStartMoveOn() {
		TravelServer.setVersionName("1.0");
		new VersionUpdateManager(activity).checkUpdate();
		Host.waitFor("the check", () -> !VersionUpdateManager.isUpdate);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void newerVersionOffersTheDownload() {
		TravelServer.setVersionName("1.1");
		new VersionUpdateManager(activity).checkUpdate();
		Host.waitFor("the dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertTrue(VersionUpdateManager.isUpdate);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The dialog delivers the button's click as a message on the main looper; idling runs it
		// before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent download = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://www.travel-app.example/travel.apk", download.getDataString());
	}
}
