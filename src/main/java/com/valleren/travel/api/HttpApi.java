/*
 * Every public call names a path under BASE and lists its parameters as name/value pairs, and all
 * of them pass into request. request builds the query, opens an HttpURLConnection on a worker from
 * the shared pool, and writes a form or file body for a POST. It then posts the outcome back to
 * the listener through a Handler on the main looper. The pool is static, so HttpApi instances made
 * one per call still share threads.
 */
package com.valleren.travel.api;

import android.os.Handler;
import android.os.Looper;

import com.valleren.travel.util.RequestListener;
import com.valleren.travel.util.TixaException;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's server calls. Each method sends one request off the main thread and answers its
 * listener on the main looper: onComplete with the body, onIOException when the server cannot be
 * reached, onError for an HTTP error status.
 */
public class HttpApi {

	/**
	 * Every path is appended to this prefix, so changing it moves all calls to another server.
	 */
	private static final String BASE = "http://www.travel-app.example/api/";

	/**
	 * A cached pool makes threads as requests need them and reuses idle ones, so concurrent calls
	 * do not queue behind each other.
	 */
	private static final ExecutorService WORKERS = Executors.newCachedThreadPool();

	public void getRestaurantList(String code, int pageSize, int pageNum, RequestListener listener) {
		// The same page query serves the food, hotel and visit lists; only the path differs.
		request("GET", "food/list", null, listener, "code", code, "pageSize", pageSize, "pageNum", pageNum);
	}

	public void getHotelList(String code, int pageSize, int pageNum, RequestListener listener) {
		request("GET", "hotel/list", null, listener, "code", code, "pageSize", pageSize, "pageNum", pageNum);
	}

	public void getVisitList(String code, int pageSize, int pageNum, RequestListener listener) {
		request("GET", "visit/list", null, listener, "code", code, "pageSize", pageSize, "pageNum", pageNum);
	}

	public void getFavourRest(String keyword, String city, int page, int pageSize, String lat, String lng, RequestListener listener) {
		// Search sends the city as "code", with page and pageSize in that order; lat and lng are
		// passed as given, and null becomes an empty value.
		request("GET", "food/search", null, listener, "keyword", keyword, "code", city, "page", page, "pageSize", pageSize, "lat", lat, "lng", lng);
	}

	public void getFavourHotel(String keyword, String city, int page, int pageSize, String lat, String lng, RequestListener listener) {
		request("GET", "hotel/search", null, listener, "keyword", keyword, "code", city, "page", page, "pageSize", pageSize, "lat", lat, "lng", lng);
	}

	public void getFavourVisit(String keyword, String city, int page, int pageSize, String lat, String lng, RequestListener listener) {
		request("GET", "visit/search", null, listener, "keyword", keyword, "code", city, "page", page, "pageSize", pageSize, "lat", lat, "lng", lng);
	}

	public void getRandomFood(String cityCode, RequestListener listener) {
		request("GET", "food/random", null, listener, "code", cityCode);
	}

	public void getRandomHotel(String cityCode, RequestListener listener) {
		request("GET", "hotel/random", null, listener, "code", cityCode);
	}

	public void getRandomVisit(String cityCode, RequestListener listener) {
		request("GET", "visit/random", null, listener, "code", cityCode);
	}

	public void getRestNear(String lat, String lng, String dis, String falv, int count, String sortAsdistance, String sortAslowestPrice, RequestListener listener) {
		// The int count is turned into text by String.valueOf, so 20 becomes "20"; the sort flags
		// are sent as the caller's strings.
		request("GET", "food/near", null, listener, "lat", lat, "lng", lng, "dis", dis, "falv", falv, "count", count,
				"sortAsdistance", sortAsdistance, "sortAslowestPrice", sortAslowestPrice);
	}

	public void getHotelNear(String lat, String lng, String dis, String falv, int count, String sortAsdistance, String sortAslowestPrice, RequestListener listener) {
		request("GET", "hotel/near", null, listener, "lat", lat, "lng", lng, "dis", dis, "falv", falv, "count", count,
				"sortAsdistance", sortAsdistance, "sortAslowestPrice", sortAslowestPrice);
	}

	public void getVisitNear(String lat, String lng, String dis, String falv, int count, String sortAsdistance, String sortAslowestPrice, RequestListener listener) {
		request("GET", "visit/near", null, listener, "lat", lat, "lng", lng, "dis", dis, "falv", falv, "count", count,
				"sortAsdistance", sortAsdistance, "sortAslowestPrice", sortAslowestPrice);
	}

	public void getShopAll(String code, String falv, int count, int page, String sortAsdistance, String sortAslowestPrice, String lat, String lng, RequestListener listener) {
		// Like the near calls, but scoped by "code" and paged with "page".
		request("GET", "food/all", null, listener, "code", code, "falv", falv, "count", count, "page", page,
				"sortAsdistance", sortAsdistance, "sortAslowestPrice", sortAslowestPrice, "lat", lat, "lng", lng);
	}

	public void getHotelAll(String code, String falv, int count, int page, String sortAsdistance, String sortAslowestPrice, String lat, String lng, RequestListener listener) {
		request("GET", "hotel/all", null, listener, "code", code, "falv", falv, "count", count, "page", page,
				"sortAsdistance", sortAsdistance, "sortAslowestPrice", sortAslowestPrice, "lat", lat, "lng", lng);
	}

	public void getVisitAll(String code, String falv, int count, int page, String sortAsdistance, String sortAslowestPrice, String lat, String lng, RequestListener listener) {
		request("GET", "visit/all", null, listener, "code", code, "falv", falv, "count", count, "page", page,
				"sortAsdistance", sortAsdistance, "sortAslowestPrice", sortAslowestPrice, "lat", lat, "lng", lng);
	}

	public void getRestFlav(RequestListener listener) {
		// No parameters, so the URL gets no "?" at all.
		request("GET", "food/kinds", null, listener);
	}

	public void getHotelFlav(RequestListener listener) {
		request("GET", "hotel/kinds", null, listener);
	}

	public void getVisitFlav(RequestListener listener) {
		request("GET", "visit/kinds", null, listener);
	}

	public void getRestIntro(String id, String page, String pageSize, RequestListener listener) {
		// id, page and pageSize are already strings here and are sent unchanged apart from URL
		// encoding.
		request("GET", "food/detail", null, listener, "id", id, "page", page, "pageSize", pageSize);
	}

	public void getHotelIntro(String id, String page, String pageSize, RequestListener listener) {
		request("GET", "hotel/detail", null, listener, "id", id, "page", page, "pageSize", pageSize);
	}

	public void getVisitIntro(String id, String page, String pageSize, RequestListener listener) {
		request("GET", "visit/detail", null, listener, "id", id, "page", page, "pageSize", pageSize);
	}

	public void sendComment(String shopId, String userId, String content, String userName, int degree, RequestListener listener) {
		// A POST without a file, so the fields travel as a form body; degree becomes its decimal
		// text.
		request("POST", "food/comment", null, listener, "shopId", shopId, "userId", userId, "content", content, "userName", userName, "degree", degree);
	}

	public void sendCommentHotel(String shopId, String userId, String content, String userName, int degree, RequestListener listener) {
		request("POST", "hotel/comment", null, listener, "shopId", shopId, "userId", userId, "content", content, "userName", userName, "degree", degree);
	}

	public void sendCommentVisit(String shopId, String userId, String content, String userName, int degree, RequestListener listener) {
		request("POST", "visit/comment", null, listener, "shopId", shopId, "userId", userId, "content", content, "userName", userName, "degree", degree);
	}

	public void getCityArea(String code, RequestListener listener) {
		request("GET", "city/area", null, listener, "code", code);
	}

	public void getCityDetail(String code, RequestListener listener) {
		request("GET", "city/detail", null, listener, "code", code);
	}

	public void login(String username, String password, RequestListener listener) {
		// A POST form body, so the name and password are not part of the URL.
		request("POST", "user/login", null, listener, "username", username, "password", password);
	}

	public void loginWithOther(String openid, String oauthType, RequestListener listener) {
		request("POST", "user/loginOther", null, listener, "openid", openid, "oauthType", oauthType);
	}

	public void loginWithOtherAndName(String openid, String oauthType, String accessToken, String nickname, RequestListener listener) {
		request("POST", "user/register", null, listener, "openid", openid, "oauthType", oauthType, "accessToken", accessToken, "nickname", nickname);
	}

	public void updatePortrait(String accountId, String apiCode, String fileName, String localPath, RequestListener listener) {
		// The file at localPath is the whole body as application/octet-stream, and the three
		// fields move to the query string.
		request("POST", "user/portrait", localPath, listener, "accountId", accountId, "apiCode", apiCode, "fileName", fileName);
	}

	public void updateUsername(String accountId, String apiCode, String newName, RequestListener listener) {
		request("POST", "user/name", null, listener, "accountId", accountId, "apiCode", apiCode, "name", newName);
	}

	public void uploadImage(String accountId, String fileName, String localPath, RequestListener listener) {
		request("POST", "find/image", localPath, listener, "accountId", accountId, "fileName", fileName);
	}

	public void myFind(String accountId, String content, String username, String addr, double longitude, double latitude, String imageURL, int groupType, RequestListener listener) {
		// Doubles pass through String.valueOf, so 116.5 becomes "116.5", and very small values
		// take exponent form, such as "1.0E-4".
		request("POST", "find/post", null, listener, "accountId", accountId, "content", content, "username", username, "addr", addr,
				"lng", longitude, "lat", latitude, "imageURL", imageURL, "groupType", groupType);
	}

	public void about(RequestListener listener) {
		request("GET", "about", null, listener);
	}

	public void getVersion(RequestListener listener) {
		request("GET", "version", null, listener);
	}

	public void getTrainList(String start, String end, RequestListener listener) {
		request("GET", "train/list", null, listener, "start", start, "end", end);
	}

	public void getTrainInfoByNum(String trainNum, RequestListener listener) {
		// Always asks for page 1; getTrainInfoByNumAndPageNum with pageNum 1 sends the same
		// request.
		request("GET", "train/stops", null, listener, "train", trainNum, "page", 1);
	}

	public void getTrainInfoByNumAndPageNum(String trainNum, int pageNum, RequestListener listener) {
		request("GET", "train/stops", null, listener, "train", trainNum, "page", pageNum);
	}

	/**
	 * Sends one request on a worker. params are name/value pairs; a GET carries them in the query,
	 * a POST in a form body, or in the query when the body is the local file at filePath.
	 */
	private void request(final String method, final String path, final String filePath, final RequestListener listener, final Object... params) {
		// Created on the calling thread but bound to the main looper, so callbacks land on the
		// main thread whichever thread called.
		final Handler main = new Handler(Looper.getMainLooper());
		WORKERS.execute(new Runnable() {
			@Override
			public void run() {
				try {
					StringBuilder query = new StringBuilder();
					// Pairs are read two at a time, so params must have an even count. "code",
					// "12", "pageSize", 20 gives "code=12&pageSize=20". Names are appended as they
					// are and only values are encoded, with a space becoming "+" and a null value
					// becoming "name=".
					for (int i = 0; i < params.length; i += 2) {
						query.append(i == 0 ? "" : "&").append(params[i]).append('=')
								.append(URLEncoder.encode(params[i + 1] == null ? "" : String.valueOf(params[i + 1]), "UTF-8"));
					}
					// A form POST carries the query in its body; a file POST and a GET carry it in
					// the URL.
					boolean form = method.equals("POST") && filePath == null;
					// The "?" is left out when the query is empty, so a call without parameters
					// goes to BASE plus path exactly.
					URL url = new URL(BASE + path + (form || query.length() == 0 ? "" : "?" + query));
					HttpURLConnection connection = (HttpURLConnection) url.openConnection();
					connection.setRequestMethod(method);
					// Connecting may take up to 15 seconds and each read up to 30; a timeout
					// raises SocketTimeoutException, an IOException, so it reaches onIOException.
					connection.setConnectTimeout(15000);
					connection.setReadTimeout(30000);
					if (method.equals("POST")) {
						// Needed before getOutputStream, which throws ProtocolException for a
						// connection without output enabled.
						connection.setDoOutput(true);
						connection.setRequestProperty("Content-Type", form ? "application/x-www-form-urlencoded; charset=UTF-8" : "application/octet-stream");
						OutputStream out = connection.getOutputStream();
						if (form) {
							// The body is the same "a=1&b=2" text a GET would put in its URL,
							// written as UTF-8 bytes.
							out.write(query.toString().getBytes("UTF-8"));
						} else {
							// A missing file throws FileNotFoundException, an IOException, so the
							// listener hears onIOException and nothing is read back.
							InputStream file = new FileInputStream(filePath);
							copy(file, out);
							file.close();
						}
						// Closing the output ends the body; getResponseCode below then waits for
						// the server's reply.
						out.close();
					}
					final int status = connection.getResponseCode();
					// Any 4xx or 5xx status, such as 404 with the message "Not Found", becomes a
					// TixaException with the message "404 Not Found", and the body is not read.
					if (status >= 400) {
						// Captured into a final local before disconnecting, so the posted Runnable
						// can use it.
						final String message = status + " " + connection.getResponseMessage();
						connection.disconnect();
						main.post(new Runnable() {
							@Override
							public void run() {
								listener.onError(new TixaException(message));
							}
						});
						return;
					}
					// The whole body is buffered in memory before decoding, so a multi-byte UTF-8
					// character split across reads still decodes whole.
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					InputStream in = connection.getInputStream();
					copy(in, body);
					in.close();
					// Decoded as UTF-8 whatever charset the response declares.
					final String response = body.toString("UTF-8");
					main.post(new Runnable() {
						@Override
						public void run() {
							listener.onComplete(response);
						}
					});
				} catch (final IOException e) {
					// Covers building the URL, connecting, writing and reading; the exception is
					// final so the posted Runnable can hand it over.
					main.post(new Runnable() {
						@Override
						public void run() {
							listener.onIOException(e);
						}
					});
				}
			}
		});
	}

	/**
	 * Copies until read returns -1; neither stream is closed here, so callers close both.
	 */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		// Each pass moves at most 8192 bytes; read blocks until data, the end of the stream or an
		// error.
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
	}
}
