/*
 * Runs HttpApi calls against the local TravelServer and checks the JSON each call answers: paged
 * and keyword lists, nearby lists under different filter and sort arguments, a comment read back
 * from a visit's detail, login, trains with their stops, and a city's areas. Every call goes
 * through answer, which runs the main looper until the listener fires. ids reduces list replies to
 * restaurant ids in the server's order.
 */
package com.valleren.travel.api;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import com.valleren.travel.host.Host;
import com.valleren.travel.model.RestaurantInfo;
import com.valleren.travel.model.TrainInfo;
import com.valleren.travel.model.UserInfo;
import com.valleren.travel.util.RequestListener;
import com.valleren.travel.util.TixaException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class HttpApiTest {

	private static final String LAT = "39.964897";
	private static final String LNG = "116.35828";

	private final HttpApi api = new HttpApi();

	@Before
	public void startServer() {
		Host.startServer();
	}

	@Test
	public void cityListIsPagedFromPageOne() throws Exception {
		// With a page size of 3 over four results, page 1 gives 101 to 103 and page 2 gives the
		// remaining 104, so pages count from 1.
		assertEquals(asList(101, 102, 103), ids(answer(l -> api.getRestaurantList("02110000", 3, 1, l))));
		assertEquals(asList(104), ids(answer(l -> api.getRestaurantList("02110000", 3, 2, l))));
	}

	@Test
	public void keywordSearchFindsOrAnswersNone() throws Exception {
		String found = answer(l -> api.getFavourRest("烤鸭", "02110000", 1, 30, LAT, LNG, l));
		RestaurantInfo duck = new RestaurantInfo(new JSONObject(found).getJSONArray("data").getJSONObject(0));
		assertEquals("102 海淀烤鸭店 777", duck.getRestaurantId() + " " + duck.getShopName() + " " + duck.getDistance());
		JSONObject none = new JSONObject(answer(l -> api.getFavourVisit("火星", "0", 1, 30, LAT, LNG, l)));
		// A keyword with no match answers s "-1" with an empty data array and does not reach
		// onError.
		assertEquals("-1 0", none.getString("s") + " " + none.getJSONArray("data").length());
	}

	@Test
	public void nearbyListFiltersAndSorts() throws Exception {
		// Only the sixth and seventh arguments differ across the first three calls, and they
		// change the order: 201,202,203, then 202,201,203, then 202,203,201. Setting the fourth
		// argument to "-4" narrows the list to 203 alone.
		assertEquals(asList(201, 202, 203), ids(answer(l -> api.getHotelNear(LAT, LNG, "5.000000", "0", 100, "2", "0", l))));
		assertEquals(asList(202, 201, 203), ids(answer(l -> api.getHotelNear(LAT, LNG, "5.000000", "0", 100, "0", "0", l))));
		assertEquals(asList(202, 203, 201), ids(answer(l -> api.getHotelNear(LAT, LNG, "5.000000", "0", 100, "2", "1", l))));
		assertEquals(asList(203), ids(answer(l -> api.getHotelNear(LAT, LNG, "5.000000", "-4", 100, "2", "0", l))));
		assertEquals(asList(102), ids(answer(l -> api.getRestNear(LAT, LNG, "1.000000", "3", 100, "2", "0", l))));
	}

	@Test
	public void detailShowsACommentSentBefore() throws Exception {
		// The send must answer s = 1 before the detail is fetched, so the proposal at index 0 is
		// the comment just sent.
		assertEquals(1, new JSONObject(answer(l -> api.sendCommentVisit("302", "10001", "熊猫很可爱", "traveller", 4, l))).getInt("s"));
		JSONObject comment = new JSONObject(answer(l -> api.getVisitIntro("302", "1", "100", l)))
				.getJSONObject("data").getJSONArray("proposals").getJSONObject(0);
		assertEquals("熊猫很可爱 traveller 10001 4", comment.getString("content") + " " + comment.getString("userName") + " "
				+ comment.getInt("userId") + " " + comment.getInt("degree"));
	}

	@Test
	public void loginChecksThePassword() throws Exception {
		UserInfo user = new UserInfo(new JSONObject(answer(l -> api.login("traveller", "secret", l))));
		assertEquals("10001 traveller", user.getAccountId() + " " + user.getMtName());
		// Both a wrong password and empty credentials come back as a normal reply with s "-1".
		assertEquals("-1", new JSONObject(answer(l -> api.login("traveller", "wrong", l))).getString("s"));
		assertEquals("-1", new JSONObject(answer(l -> api.login("", "", l))).getString("s"));
	}

	@Test
	public void trainsBetweenStationsAndOneTrainsStops() throws Exception {
		JSONArray data = new JSONObject(answer(l -> api.getTrainList("北京", "上海", l))).getJSONArray("data");
		List<String> trains = new ArrayList<>();
		for (int i = 0; i < data.length(); i++) {
			TrainInfo train = new TrainInfo(data.getJSONObject(i));
			trains.add(train.getTrain() + " " + train.getStartStationName() + "-" + train.getEndStationName() + " "
					+ train.getGrade2() + train.getHardSeat());
		}
		// getGrade2 and getHardSeat are joined with no space, so each trailing number is the two
		// strings written together.
		assertEquals(asList("G1 北京南-上海虹桥 553", "G7 北京南-上海虹桥 553", "T109 北京-上海 177"), trains);
		JSONArray stops = new JSONObject(answer(l -> api.getTrainInfoByNum("G1", l))).getJSONArray("data");
		List<String> names = new ArrayList<>();
		for (int i = 0; i < stops.length(); i++) {
			names.add(stops.getJSONObject(i).getString("stationName"));
		}
		assertEquals(asList("北京南", "济南西", "南京南", "上海虹桥"), names);
	}

	@Test
	public void cityAreas() throws Exception {
		// This reply is a bare JSON array rather than an object with data, so it is parsed
		// directly and compared through toString.
		JSONArray areas = new JSONArray(answer(l -> api.getCityArea("02440000", l)));
		assertEquals("[{\"code\":\"02440100\",\"name\":\"广州\",\"nameEn\":\"Guangzhou\"},"
				+ "{\"code\":\"02440300\",\"name\":\"深圳\",\"nameEn\":\"Shenzhen\"}]", areas.toString());
	}

	/** Makes one call and runs the main looper until its listener is answered. */
	private static String answer(Consumer<RequestListener> call) {
		// A one-element array lets the anonymous listener set the reply that the wait condition
		// and the return read.
		String[] reply = new String[1];
		call.accept(new RequestListener() {
			@Override
			public void onComplete(String response) {
				reply[0] = response;
			}

			@Override
			public void onIOException(IOException e) {
				// Failures become prefixed strings rather than thrown exceptions, so the wait
				// still ends and the test then fails at the parse or comparison that follows.
				reply[0] = "unreachable: " + e;
			}

			@Override
			public void onError(TixaException e) {
				reply[0] = "error: " + e.getMessage();
			}
		});
		// Host's default wait gives up after 10000 ms if no callback fills the slot.
		Host.waitFor("the server's answer", () -> reply[0] != null);
		return reply[0];
	}

	/**
	 * Maps each element of data through RestaurantInfo to its id and keeps the order, so callers
	 * check order as well as membership.
	 */
	private static List<Integer> ids(String reply) throws Exception {
		JSONArray data = new JSONObject(reply).getJSONArray("data");
		List<Integer> ids = new ArrayList<>();
		for (int i = 0; i < data.length(); i++) {
			ids.add(new RestaurantInfo(data.getJSONObject(i)).getRestaurantId());
		}
		return ids;
	}
}
