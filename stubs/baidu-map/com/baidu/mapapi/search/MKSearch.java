// Stand-in for the Baidu map SDK's MKSearch: search requests answered later on the main looper,
// computed from the request and the capitals table (no search service is reached).
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.Capitals;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKSearch {
	/** Error code of an answer with no result. */
	private static final int NOT_FOUND = 100;
	/** Metres under which transit finds no plan. */
	private static final int WALKING_DISTANCE = 500;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	/** Releases the search: answers still pending are dropped. */
	public void destroy() {
		handler.removeCallbacksAndMessages(null);
	}

	/** Answers with the province whose capital lies nearest to the point. */
	public void reverseGeocode(final GeoPoint point) {
		handler.post(new Runnable() {
			public void run() {
				MKAddrInfo info = new MKAddrInfo();
				info.geoPt = point;
				info.addressComponents.province = Capitals.province(
						Capitals.nearest(point.getLatitudeE6() / 1E6, point.getLongitudeE6() / 1E6));
				listener.onGetAddrResult(info, 0);
			}
		});
	}

	/** Suggests the capitals and provinces whose names contain the key. */
	public void suggestionSearch(final String key, String city) {
		handler.post(new Runnable() {
			public void run() {
				MKSuggestionResult result = new MKSuggestionResult();
				for (int i = 0; i < Capitals.size(); i++) {
					if (Capitals.capital(i).contains(key)) {
						result.add(Capitals.capital(i));
					}
					if (Capitals.province(i).contains(key)) {
						result.add(Capitals.province(i));
					}
				}
				listener.onGetSuggestionResult(result, 0);
			}
		});
	}

	public void transitSearch(String city, final MKPlanNode start, final MKPlanNode end) {
		handler.post(new Runnable() {
			public void run() {
				MKRoute route = route(start, end);
				int metres = route == null ? 0 : distance(route);
				// as the service does, no bus or subway plan between placed ends within walking distance
				if (route == null || (metres > 0 && metres < WALKING_DISTANCE)) {
					listener.onGetTransitRouteResult(null, NOT_FOUND);
					return;
				}
				String content = route.getStep(0).getContent() + "，" + route.getStep(1).getContent();
				listener.onGetTransitRouteResult(new MKTransitRouteResult(
						new MKTransitRoutePlan(route, metres, content)), 0);
			}
		});
	}

	public void drivingSearch(String startCity, final MKPlanNode start, String endCity, final MKPlanNode end) {
		handler.post(new Runnable() {
			public void run() {
				MKRoute route = route(start, end);
				if (route == null) {
					listener.onGetDrivingRouteResult(null, NOT_FOUND);
					return;
				}
				listener.onGetDrivingRouteResult(new MKDrivingRouteResult(
						new MKRoutePlan(route, distance(route))), 0);
			}
		});
	}

	public void walkingSearch(String startCity, final MKPlanNode start, String endCity, final MKPlanNode end) {
		handler.post(new Runnable() {
			public void run() {
				MKRoute route = route(start, end);
				if (route == null) {
					listener.onGetWalkingRouteResult(null, NOT_FOUND);
					return;
				}
				listener.onGetWalkingRouteResult(new MKWalkingRouteResult(
						new MKRoutePlan(route, distance(route))), 0);
			}
		});
	}

	/** A route of two steps, leaving the start and reaching the end; null when a node is neither named nor placed. */
	private static MKRoute route(MKPlanNode start, MKPlanNode end) {
		if (!given(start) || !given(end)) {
			return null;
		}
		MKRoute route = new MKRoute(point(start), point(end));
		route.addStep(new MKStep(route.getStart(), "从" + label(start, "起点") + "出发"));
		route.addStep(new MKStep(route.getEnd(), "到达" + label(end, "终点")));
		return route;
	}

	/** Metres between the route's ends when both are known, else 0. */
	private static int distance(MKRoute route) {
		if (route.getStart() == null || route.getEnd() == null) {
			return 0;
		}
		return Capitals.distance(route.getStart(), route.getEnd());
	}

	private static boolean given(MKPlanNode node) {
		return node.pt != null || (node.name != null && node.name.length() > 0);
	}

	/** The node's point, or the table's point for its name, or null. */
	private static GeoPoint point(MKPlanNode node) {
		if (node.pt != null) {
			return node.pt;
		}
		int i = Capitals.find(node.name);
		return i < 0 ? null : Capitals.point(i);
	}

	private static String label(MKPlanNode node, String unnamed) {
		return node.name != null && node.name.length() > 0 ? node.name : unnamed;
	}
}
