/*
 * Stands in for the app's server (www.travel-app.example/api/...), its image hosts and the usage
 * statistics host, which cannot be had. A small HTTP server on 127.0.0.1 that routes by path
 * whatever the Host header, and does the work on the data set in stubs/server/data.json: lists,
 * searches, nearby lists, random picks, details with comments, filters, city areas, trains,
 * accounts, uploads and statistics posts. Runs reach it through the JVM's http proxy setting
 * (Host.startServer in the tests).
 */
package com.valleren.travel.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/**
 * Each request goes through one synchronized handle call, so the places, users, comments, uploads
 * and discoveries held by the instance change one request at a time. Query parameters are read
 * first and form-encoded body fields second, so a body field overwrites a query field of the same
 * name. The request is then tried, in order, as an image path, a statistics post, an injected
 * fault and an /api route. Version, statistics and faults sit in System properties, so every
 * server instance in the JVM shares them. Each account gets a fresh apiCode at each start, and
 * JSON or runtime failures come back as status 500 with the exception text.
 */
public final class TravelServer {

	/** JVM-wide keys, so that every Robolectric sandbox sees the same version and statistics. */
	private static final String VERSION_KEY = "travel.server.versionName";
	private static final String STATISTICS_KEY = "travel.server.statistics";
	private static final String FAULTS_KEY = "travel.server.faults";

	private static final int STOPS_PAGE_SIZE = 10;
	private static final int RANDOM_PICKS = 5;

	private final JSONObject data;
	private final List<JSONObject> places = new ArrayList<>();
	private final List<JSONObject> users = new ArrayList<>();
	private final Map<Integer, List<JSONObject>> comments = new HashMap<>();
	private final Map<String, byte[]> uploads = new HashMap<>();
	private final List<JSONObject> finds = new ArrayList<>();
	private int commentCount;

	private TravelServer(JSONObject data) throws JSONException {
		this.data = data;
		JSONArray array = data.getJSONArray("places");
		for (int i = 0; i < array.length(); i++) {
			places.add(array.getJSONObject(i));
		}
		array = data.getJSONArray("users");
		for (int i = 0; i < array.length(); i++) {
			users.add(array.getJSONObject(i).put("apiCode", UUID.randomUUID().toString()));
		}
	}

	/** Starts a server on a free port of 127.0.0.1 and returns the port. */
	public static int start() throws IOException {
		File file = new File(System.getProperty("travel.server.data", "stubs/server/data.json"));
		TravelServer travel;
		try {
			travel = new TravelServer(new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
		} catch (JSONException e) {
			throw new IOException(file + ": " + e.getMessage(), e);
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", travel::handle);
		server.start();
		return server.getAddress().getPort();
	}

	/** The statistics posts received so far: each map holds "path" and the post's parameters. */
	@SuppressWarnings("unchecked")
	public static List<Map<String, String>> statistics() {
		synchronized (System.getProperties()) {
			Object list = System.getProperties().get(STATISTICS_KEY);
			if (list == null) {
				list = new CopyOnWriteArrayList<Map<String, String>>();
				System.getProperties().put(STATISTICS_KEY, list);
			}
			return (List<Map<String, String>>) list;
		}
	}

	/** The newest version that /api/version announces; "1.0" until set. */
	public static void setVersionName(String versionName) {
		System.setProperty(VERSION_KEY, versionName);
	}

	/**
	 * For a test of an error path: until {@link #clearFaults()}, /api/{route} answers with this status and
	 * body instead of doing its work.
	 */
	public static void fault(String route, int status, String body) {
		faults().put(route, new Object[] {status, body});
	}

	public static void clearFaults() {
		faults().clear();
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object[]> faults() {
		synchronized (System.getProperties()) {
			Object map = System.getProperties().get(FAULTS_KEY);
			if (map == null) {
				map = new ConcurrentHashMap<String, Object[]>();
				System.getProperties().put(FAULTS_KEY, map);
			}
			return (Map<String, Object[]>) map;
		}
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body = readAll(exchange.getRequestBody());
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		boolean form = type != null && type.startsWith("application/x-www-form-urlencoded");
		Map<String, String> params = new LinkedHashMap<>();
		parse(exchange.getRequestURI().getRawQuery(), params);
		if (form) {
			parse(new String(body, StandardCharsets.UTF_8), params);
		}
		int status = 200;
		String contentType = "application/json; charset=UTF-8";
		byte[] answer;
		try {
			if (path.toLowerCase(Locale.ROOT).matches(".*\\.(jpg|jpeg|png|gif)") && exchange.getRequestMethod().equals("GET")) {
				// An image path that was not uploaded gets a generated solid-colour PNG instead of
				// a stored picture, so every cover or photo path answers 200.
				answer = uploads.containsKey(path) ? uploads.get(path) : image(path);
				contentType = uploads.containsKey(path) ? "application/octet-stream" : "image/png";
			} else if (path.startsWith("/api/mobilestatistics/")) {
				Map<String, String> post = new LinkedHashMap<>();
				post.put("path", path);
				post.putAll(params);
				// A statistics post is only recorded for statistics() and always answered with a
				// fixed {"s":"1"}, whatever it carries.
				statistics().add(post);
				answer = utf8(new JSONObject().put("s", "1"));
			} else if (path.startsWith("/api/") && faults().containsKey(path.substring(5))) {
				Object[] fault = faults().get(path.substring(5));
				status = (Integer) fault[0];
				answer = utf8(fault[1]);
			} else {
				Object reply = path.startsWith("/api/") ? route(path.substring(5), params, form ? new byte[0] : body) : null;
				if (reply == null) {
					status = 404;
					reply = "not found: " + path;
				}
				answer = utf8(reply);
			}
		} catch (JSONException | RuntimeException e) {
			status = 500;
			answer = utf8(e.toString());
		}
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, answer.length);
		OutputStream out = exchange.getResponseBody();
		out.write(answer);
		out.close();
	}

	/** The reply to /api/{route}: a JSON value or plain text, or null for an unknown route. */
	private Object route(String route, Map<String, String> p, byte[] body) throws JSONException {
		String[] parts = route.split("/");
		String kind = parts[0];
		String action = parts.length > 1 ? parts[1] : "";
		if (kind.equals("food") || kind.equals("hotel") || kind.equals("visit")) {
			switch (action) {
			case "list":
				return rows(page(inArea(kind, p.get("code")), num(p.get("pageNum")), num(p.get("pageSize"))), null, null);
			case "search":
				return search(kind, p);
			case "random":
				List<JSONObject> picks = inArea(kind, p.get("code"));
				Collections.shuffle(picks);
				return picks.isEmpty() ? status("-1") : rows(picks.subList(0, Math.min(RANDOM_PICKS, picks.size())), null, null);
			case "near":
				return near(kind, p);
			case "all":
				List<JSONObject> found = sorted(withFlavour(inArea(kind, p.get("code")), p.get("falv")), p);
				return rows(page(found, num(p.get("page")), num(p.get("count"))), p.get("lat"), p.get("lng"));
			case "kinds":
				return status("1").put("data", data.getJSONObject("kinds").getJSONArray(kind));
			case "detail":
				return detail(kind, p);
			case "comment":
				return comment(kind, p);
			}
		} else if (kind.equals("city")) {
			return action.equals("area") ? areas(p.get("code")) : action.equals("detail") ? cityDetail(p.get("code")) : null;
		} else if (kind.equals("user") || kind.equals("find")) {
			return account(route, p, body);
		} else if (kind.equals("train")) {
			return action.equals("list") ? trains(p.get("start"), p.get("end")) : action.equals("stops") ? stops(p.get("train"), num(p.get("page"))) : null;
		} else if (route.equals("about")) {
			return new JSONObject().put("s", 1).put("data", data.getJSONArray("about"));
		} else if (route.equals("version")) {
			// The announced version comes only from setVersionName, or 1.0 until it is set, and
			// the download link is the same on every reply.
			return status("1").put("versionName", System.getProperty(VERSION_KEY, "1.0"))
					.put("url", "http://www.travel-app.example/travel.apk");
		}
		return null;
	}

	// Places

	private JSONObject search(String kind, Map<String, String> p) throws JSONException {
		String keyword = p.get("keyword") == null ? "" : p.get("keyword").trim().toLowerCase(Locale.ROOT);
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject place : inArea(kind, p.get("code"))) {
			String text = (place.getString("name") + "\n" + place.getString("nameE") + "\n" + place.getString("location") + "\n"
					+ place.getString("locationE")).toLowerCase(Locale.ROOT);
			if (!keyword.isEmpty() && text.contains(keyword)) {
				found.add(place);
			}
		}
		JSONObject reply = rows(page(found, num(p.get("page")), num(p.get("pageSize"))), p.get("lat"), p.get("lng"));
		return reply.getJSONArray("data").length() == 0 ? reply.put("s", "-1") : reply;
	}

	private JSONObject near(String kind, Map<String, String> p) throws JSONException {
		double radius = Double.parseDouble(p.get("dis")) * 1000;
		double lat = Double.parseDouble(p.get("lat"));
		double lng = Double.parseDouble(p.get("lng"));
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject place : withFlavour(inArea(kind, null), p.get("falv"))) {
			if (radius <= 0 || distance(lat, lng, place) <= radius) {
				found.add(place);
			}
		}
		found = sorted(found, p);
		return rows(found.subList(0, Math.min(found.size(), num(p.get("count")))), p.get("lat"), p.get("lng"));
	}

	/** The places of a kind whose area code lies in the given area ("0" or none: all). */
	private List<JSONObject> inArea(String kind, String code) throws JSONException {
		String prefix = code == null || code.equals("0") ? "" : code;
		while (prefix.length() > 2 && prefix.endsWith("00")) {
			prefix = prefix.substring(0, prefix.length() - 2);
		}
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject place : places) {
			if (place.getString("kind").equals(kind) && place.getString("code").startsWith(prefix)) {
				found.add(place);
			}
		}
		return found;
	}

	/** falv "0" keeps all; otherwise the place's flavorId (food flavour, hotel stars or kind, sight category). */
	private static List<JSONObject> withFlavour(List<JSONObject> list, String falv) throws JSONException {
		if (falv == null || falv.isEmpty() || falv.equals("0")) {
			return list;
		}
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject place : list) {
			if (place.getInt("flavorId") == Integer.parseInt(falv)) {
				found.add(place);
			}
		}
		return found;
	}

	/** Sort pairs: ("0", _) nearest first, (_, "1") cheapest first, otherwise the data's order. */
	private static List<JSONObject> sorted(List<JSONObject> list, Map<String, String> p) {
		List<JSONObject> copy = new ArrayList<>(list);
		if ("0".equals(p.get("sortAsdistance")) && !empty(p.get("lat"))) {
			double lat = Double.parseDouble(p.get("lat"));
			double lng = Double.parseDouble(p.get("lng"));
			copy.sort(Comparator.comparingDouble(place -> distance(lat, lng, place)));
		} else if ("1".equals(p.get("sortAslowestPrice"))) {
			copy.sort(Comparator.comparingInt(place -> place.optInt("price")));
		}
		return copy;
	}

	/** Pages counted from 1. */
	private static List<JSONObject> page(List<JSONObject> list, int page, int size) {
		int from = Math.max(0, (page - 1) * size);
		return from >= list.size() ? new ArrayList<>() : list.subList(from, Math.min(list.size(), from + size));
	}

	/** {"s":"1","data":[row]}; rows carry the distance in metres when a position is given. */
	private static JSONObject rows(List<JSONObject> list, String lat, String lng) throws JSONException {
		JSONArray array = new JSONArray();
		for (JSONObject place : list) {
			JSONObject row = summary(place);
			if (!empty(lat) && !empty(lng)) {
				row.put("distance", String.valueOf(Math.round(distance(Double.parseDouble(lat), Double.parseDouble(lng), place))));
			}
			array.put(row);
		}
		return status("1").put("data", array);
	}

	private static JSONObject summary(JSONObject place) throws JSONException {
		boolean visit = place.getString("kind").equals("visit");
		return new JSONObject().put("id", place.getInt("id"))
				.put(visit ? "travelName" : "shopName", place.getString("name"))
				.put(visit ? "travelNameE" : "shopNameE", place.getString("nameE"))
				.put("location", place.getString("location")).put("locationE", place.getString("locationE"))
				.put("cover", "img/" + place.getString("kind") + "/" + place.getInt("id") + ".jpg")
				.put("iwom", place.getDouble("iwom")).put("degree", place.getDouble("degree"))
				.put("latitude", String.valueOf(place.getDouble("lat"))).put("longitude", String.valueOf(place.getDouble("lng")))
				.put("flavorId", place.getInt("flavorId")).put("meanPrice", place.getInt("price"));
	}

	private JSONObject detail(String kind, Map<String, String> p) throws JSONException {
		JSONObject place = place(kind, p.get("id"));
		if (place == null) {
			return status("-1");
		}
		JSONObject info = summary(place).put("intro", place.getString("intro")).put("enIntro", place.getString("enIntro"))
				.put("tel", place.getString("tel")).put("photos", place.getJSONArray("photos"))
				.put("proposals", new JSONArray(page(comments(place.getInt("id")), num(p.get("page")), num(p.get("pageSize")))));
		if (kind.equals("visit")) {
			// all-day hours go as empty times, which the detail shows as 00:00-24:00
			String[] open = place.getString("open").equals("00:00-24:00") ? null : place.getString("open").split("-");
			info.put("openTimeStart", open == null ? "" : String.valueOf(millis(open[0])))
					.put("openTimeEnd", open == null ? "" : String.valueOf(millis(open[1])))
					.put("dateQuan", place.getString("dateQuan")).put("dateQuanE", place.getString("dateQuanE"));
		}
		return status("1").put("data", info);
	}

	/** A clock time "HH:mm" of China as epoch milliseconds of 1 January 1970. */
	private static long millis(String time) {
		String[] hm = time.split(":");
		return ((Integer.parseInt(hm[0]) - 8) * 60L + Integer.parseInt(hm[1])) * 60000L;
	}

	private JSONObject comment(String kind, Map<String, String> p) throws JSONException {
		JSONObject place = place(kind, p.get("shopId"));
		if (place == null || empty(p.get("content"))) {
			return new JSONObject().put("s", -1);
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		JSONObject comment = new JSONObject().put("id", String.valueOf(++commentCount)).put("shopId", place.getInt("id"))
				.put("userId", num(p.get("userId"))).put("userName", p.get("userName")).put("content", p.get("content"))
				.put("degree", (double) num(p.get("degree"))).put("time", format.format(new Date())).put("position", "");
		comments(place.getInt("id")).add(0, comment);
		return new JSONObject().put("s", 1);
	}

	private List<JSONObject> comments(int id) {
		return comments.computeIfAbsent(id, key -> new ArrayList<>());
	}

	private JSONObject place(String kind, String id) throws JSONException {
		for (JSONObject place : places) {
			if (place.getString("kind").equals(kind) && String.valueOf(place.getInt("id")).equals(id)) {
				return place;
			}
		}
		return null;
	}

	// Cities

	private JSONArray areas(String code) throws JSONException {
		JSONArray array = data.getJSONArray("areas");
		JSONArray children = new JSONArray();
		for (int i = 0; i < array.length(); i++) {
			JSONObject area = array.getJSONObject(i);
			if (area.getString("parent").equals(code)) {
				children.put(new JSONObject().put("code", area.getString("code")).put("name", area.getString("name"))
						.put("nameEn", area.getString("nameEn")));
			}
		}
		return children;
	}

	private JSONObject cityDetail(String code) throws JSONException {
		JSONArray array = data.getJSONArray("areas");
		for (int i = 0; i < array.length(); i++) {
			JSONObject area = array.getJSONObject(i);
			if (area.getString("code").equals(code) && area.has("intro")) {
				JSONObject detail = new JSONObject().put("code", Integer.parseInt(code));
				for (String key : new String[] {"photos", "intro", "introE", "areaAd", "areaAdE"}) {
					detail.put(key, area.getString(key));
				}
				return status("1").put("data", detail);
			}
		}
		return status("-1");
	}

	// Accounts, uploads and discoveries

	private Object account(String route, Map<String, String> p, byte[] body) throws JSONException {
		JSONObject user = user("accountId", p.get("accountId"));
		boolean signed = user != null && user.getString("apiCode").equals(p.get("apiCode"));
		switch (route) {
		case "user/login":
			user = user("username", p.get("username"));
			boolean right = user != null && !empty(p.get("password")) && user.getString("password").equals(p.get("password"));
			return right ? reply(user) : status("-1");
		case "user/loginOther":
			for (JSONObject one : users) {
				if (!empty(p.get("openid")) && p.get("openid").equals(one.optString("openid")) && p.get("oauthType").equals(one.optString("oauthType"))) {
					return reply(one);
				}
			}
			return status("0");
		case "user/register":
			if (empty(p.get("openid")) || empty(p.get("nickname")) || user("mtName", p.get("nickname")) != null) {
				return status("-3");
			}
			user = new JSONObject().put("accountId", String.valueOf(10001 + users.size())).put("username", "").put("password", "")
					.put("mtName", p.get("nickname")).put("mtLogo", "").put("apiCode", UUID.randomUUID().toString())
					.put("openid", p.get("openid")).put("oauthType", p.get("oauthType")).put("accessToken", p.get("accessToken"));
			users.add(user);
			return reply(user);
		case "user/portrait":
			if (!signed || body.length == 0 || empty(p.get("fileName"))) {
				return "-1";
			}
			String logo = "/portrait/" + user.getString("accountId") + "/" + p.get("fileName");
			uploads.put(logo, body);
			user.put("mtLogo", logo);
			return logo;
		case "user/name":
			if (!signed || empty(p.get("name")) || user("mtName", p.get("name")) != null) {
				return "-1";
			}
			user.put("mtName", p.get("name"));
			return "1";
		case "find/image":
			if (user == null || body.length == 0 || empty(p.get("fileName"))) {
				return "-1";
			}
			String image = "find/" + user.getString("accountId") + "/" + p.get("fileName");
			uploads.put("/" + image, body);
			return "path=" + image;
		case "find/post":
			if (user == null) {
				return status("-1");
			}
			finds.add(new JSONObject(p));
			return status("1");
		}
		return null;
	}

	private JSONObject user(String key, String value) throws JSONException {
		for (JSONObject user : users) {
			if (!empty(value) && user.getString(key).equals(value)) {
				return user;
			}
		}
		return null;
	}

	/** The login reply that the model UserInfo parses. */
	private static JSONObject reply(JSONObject user) throws JSONException {
		// Beyond the account's own id, key, name and logo, every login reply carries the same
		// fixed values: domain 1, area and industry 0, empty push and XMPP server URLs, and no
		// invitations.
		return status("1").put("accountId", user.getString("accountId")).put("apiCode", user.getString("apiCode"))
				.put("mtId", Integer.parseInt(user.getString("accountId"))).put("mtName", user.getString("mtName"))
				.put("mtLogo", user.getString("mtLogo")).put("domainID", 1).put("areaUid", 0).put("industryUid", 0)
				.put("lxShow", "1").put("imageServerUrl", "http://images.example").put("pushServerUrl", "")
				.put("xmppServerUrl", "").put("invitationInfo", new JSONArray());
	}

	// Trains

	private JSONObject trains(String start, String end) throws JSONException {
		JSONArray found = new JSONArray();
		JSONArray trains = data.getJSONArray("trains");
		for (int t = 0; t < trains.length(); t++) {
			JSONArray stops = trains.getJSONObject(t).getJSONArray("stops");
			int from = -1;
			for (int i = 0; i < stops.length(); i++) {
				String name = stops.getJSONArray(i).getString(0);
				if (from < 0 && !empty(start) && name.startsWith(start)) {
					from = i;
				} else if (from >= 0 && !empty(end) && name.startsWith(end)) {
					found.put(segment(trains.getJSONObject(t), from, i));
					break;
				}
			}
		}
		return found.length() == 0 ? status("-1") : status("1").put("data", found);
	}

	private JSONObject stops(String number, int page) throws JSONException {
		JSONArray trains = data.getJSONArray("trains");
		for (int t = 0; t < trains.length(); t++) {
			JSONObject train = trains.getJSONObject(t);
			if (train.getString("train").equalsIgnoreCase(number == null ? "" : number.trim())) {
				JSONArray stops = train.getJSONArray("stops");
				JSONArray list = new JSONArray();
				for (int i = Math.max(0, (page - 1) * STOPS_PAGE_SIZE); i < Math.min(stops.length(), page * STOPS_PAGE_SIZE); i++) {
					JSONArray stop = stops.getJSONArray(i);
					list.put(new JSONObject().put("stationName", stop.getString(0)).put("inTime", orDash(stop.getString(1)))
							.put("outTime", orDash(stop.getString(2))).put("stopTime", stopTime(stop.getString(1), stop.getString(2))));
				}
				int pages = (stops.length() + STOPS_PAGE_SIZE - 1) / STOPS_PAGE_SIZE;
				return status("1").put("maxPageNum", String.valueOf(pages)).put("start2end", segment(train, 0, stops.length() - 1))
						.put("data", list);
			}
		}
		return status("-1");
	}

	/** The train from stop "from" to stop "to", its fares in proportion to the distance. */
	private static JSONObject segment(JSONObject train, int from, int to) throws JSONException {
		JSONArray stops = train.getJSONArray("stops");
		JSONArray first = stops.getJSONArray(from);
		JSONArray last = stops.getJSONArray(to);
		double share = (last.getDouble(3) - first.getDouble(3)) / stops.getJSONArray(stops.length() - 1).getDouble(3);
		JSONObject fares = train.getJSONObject("price");
		JSONObject price = new JSONObject();
		for (String key : new String[] {"price", "grade1", "grade2", "hardSeat", "hardSleeper", "softSleeper"}) {
			price.put(key, fares.has(key) ? String.valueOf(Math.round(fares.getInt(key) * share)) : "");
		}
		return new JSONObject().put("train", train.getString("train"))
				.put("startStationName", first.getString(0)).put("startStationNum", String.valueOf(from + 1))
				.put("startStationIn", first.getString(1)).put("startStationOut", first.getString(2))
				.put("endStationName", last.getString(0)).put("endStationNum", String.valueOf(to + 1))
				.put("endStationIn", last.getString(1)).put("price", price);
	}

	private static String stopTime(String in, String out) {
		if (in.isEmpty() || out.isEmpty()) {
			return "--";
		}
		int minutes = minutes(out) - minutes(in);
		return (minutes < 0 ? minutes + 24 * 60 : minutes) + "分钟";
	}

	private static int minutes(String time) {
		String[] hm = time.split(":");
		return Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]);
	}

	private static String orDash(String time) {
		return time.isEmpty() ? "--" : time;
	}

	// Helpers

	/** A plain image whose colour follows the path. */
	private static byte[] image(String path) throws IOException {
		BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
		int colour = 0x404040 | (path.hashCode() & 0xbfbfbf);
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				image.setRGB(x, y, colour);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static double distance(double lat, double lng, JSONObject place) {
		double lat2 = Math.toRadians(place.optDouble("lat"));
		double lat1 = Math.toRadians(lat);
		double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(Math.toRadians(place.optDouble("lng") - lng) / 2), 2);
		return 2 * 6378137 * Math.asin(Math.sqrt(a));
	}

	private static JSONObject status(String s) throws JSONException {
		return new JSONObject().put("s", s);
	}

	private static int num(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static boolean empty(String text) {
		return text == null || text.isEmpty();
	}

	private static void parse(String text, Map<String, String> params) {
		if (empty(text)) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		byte[] bytes = in.readAllBytes();
		in.close();
		return bytes;
	}

	private static byte[] utf8(Object reply) {
		return reply.toString().getBytes(StandardCharsets.UTF_8);
	}
}
