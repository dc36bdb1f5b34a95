/*
 * Checks that LXAnaServer uploads events to the local TravelServer under two report policies. With
 * SEND_REALTIME an onPause event is posted at once; with SEND_ON_START it is first written to a
 * file and is posted only after postClientData has sent the client data. Each test starts the
 * server first, and posted scans the posts the server has recorded.
 */
package com.valleren.travel.analysis;

import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.valleren.analysis.LXAnaServer;
import com.valleren.travel.host.Host;
import com.valleren.travel.server.TravelServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Map;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class LXAnaServerTest {

	private static final String EVENTS = "/api/mobilestatistics/uploadEvent.jsp";

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * A fresh random label for each test instance, so a matching post can be told apart from any
	 * other test's event on the same server.
	 */
	private final String value = UUID.randomUUID().toString();

	@Before
	public void startServer() {
		Host.startServer();
	}

	@Test
	public void eventIsPostedAtOnce() {
		LXAnaServer.setDefaultReportPolicy(app, LXAnaServer.SEND_REALTIME, 0);
		LXAnaServer.onPause(app, "food", value);
		Host.waitFor("the event", () -> posted(EVENTS, "\"event_id\":\"food\",\"label\":\"" + value));
	}

	@Test
	public void keptEventGoesWithTheClientData() {
		LXAnaServer.setDefaultReportPolicy(app, LXAnaServer.SEND_ON_START, 0);
		LXAnaServer.onPause(app, "hotel", value);
		File kept = new File(app.getFilesDir(), "lxanalysis/event.tx");
		// The file under lxanalysis shows that the event was kept rather than sent, so the check
		// that nothing was posted only runs once this has happened.
		Host.waitFor("the kept event", kept::exists);
		assertFalse(posted(EVENTS, value));

		LXAnaServer.postClientData(app);
		Host.waitFor("the client data", () -> posted("/api/mobilestatistics/uploadUserInfo.jsp", "\"os\":\"android\""));
		// Both must hold together: the kept event reaches the server and its file is gone
		// afterwards.
		Host.waitFor("the kept event", () -> posted(EVENTS, value) && !kept.exists());
	}

	/**
	 * True when any recorded post went to path, holds text in its data and carries a mobileId key.
	 */
	private static boolean posted(String path, String text) {
		for (Map<String, String> post : TravelServer.statistics()) {
			if (post.get("path").equals(path) && post.get("data").contains(text) && post.containsKey("mobileId")) {
				return true;
			}
		}
		return false;
	}
}
