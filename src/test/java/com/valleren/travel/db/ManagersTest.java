/*
 * Checks the three local database managers against the Robolectric application. Collected and
 * history entries are stored from detail objects and read back as RestaurantInfo rows, while
 * comments are stored from plain fields. Each list is filtered by both account and kind, and
 * hasItem checks only account and id.
 */
package com.valleren.travel.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.valleren.travel.db.manager.CollectManager;
import com.valleren.travel.db.manager.CommentManager;
import com.valleren.travel.db.manager.HistoryManager;
import com.valleren.travel.model.CommentItem;
import com.valleren.travel.model.RestaurantDetailIntro;
import com.valleren.travel.model.RestaurantInfo;
import com.valleren.travel.model.VisitDetailInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ManagersTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Minimal JSON, with empty proposals and photos arrays, that is enough for
	 * RestaurantDetailIntro to parse; id 101 is what the lists must give back.
	 */
	private static RestaurantDetailIntro food() throws Exception {
		return new RestaurantDetailIntro(new JSONObject(
				"{\"id\":101,\"shopName\":\"全聚德\",\"location\":\"前门\",\"flavorId\":2,\"proposals\":[],\"photos\":[]}"));
	}

	private static VisitDetailInfo sight() throws Exception {
		return new VisitDetailInfo(new JSONObject("{\"id\":301,\"travelName\":\"故宫\",\"location\":\"东城\",\"proposals\":[]}"));
	}

	/**
	 * Fails unless exactly one row came back, then reduces it to "id name location" so it can be
	 * compared in one assertion.
	 */
	private static String row(ArrayList<RestaurantInfo> list) {
		assertEquals(1, list.size());
		RestaurantInfo r = list.get(0);
		return r.getRestaurantId() + " " + r.getShopName() + " " + r.getLocation();
	}

	@Test
	public void collectListsByAccountAndKind() throws Exception {
		CollectManager collect = new CollectManager(context);
		collect.insert(food(), "a1", 4001);
		// A visit detail stored with kind 4003 still reads back as a RestaurantInfo, with
		// travelName showing up as the shop name.
		collect.insert(sight(), "a1", 4003);
		assertEquals("101 全聚德 前门", row(collect.getCollect("a1", 4001)));
		assertEquals("301 故宫 东城", row(collect.getCollect("a1", 4003)));
		assertEquals(0, collect.getCollect("a2", 4001).size());
		// hasItem takes no kind, only the account and the id.
		assertTrue(collect.hasItem("a1", 301));
		assertFalse(collect.hasItem("a2", 301));
	}

	@Test
	public void historyListsByAccountAndKind() throws Exception {
		HistoryManager history = new HistoryManager(context);
		history.insert(food(), "a1", 4001);
		assertEquals("101 全聚德 前门", row(history.getHistory("a1", 4001)));
		// The same account under another kind gives an empty list.
		assertEquals(0, history.getHistory("a1", 4002).size());
		assertTrue(history.hasItem("a1", 101));
		assertFalse(history.hasItem("a2", 101));
	}

	@Test
	public void commentListsByAccountAndKind() throws Exception {
		CommentManager comments = new CommentManager(context);
		comments.insert("a1", 101, 4001, "全聚德", "好吃");
		ArrayList<CommentItem> list = comments.getComment("a1", 4001);
		assertEquals(1, list.size());
		assertEquals("101 全聚德 好吃", list.get(0).getShopId() + " " + list.get(0).getShopName() + " " + list.get(0).getContent());
		assertEquals(0, comments.getComment("a2", 4001).size());
		assertEquals(0, comments.getComment("a1", 4003).size());
	}
}
