// Stand-in for the Baidu map SDK's MKTransitRoutePlan: a transit plan, its routes, length and summary.
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKTransitRoutePlan {
	private ArrayList<MKRoute> routes = new ArrayList<MKRoute>();
	private int distance;
	private String content;

	MKTransitRoutePlan(MKRoute route, int distance, String content) {
		routes.add(route);
		this.distance = distance;
		this.content = content;
	}

	public int getDistance() {
		return distance;
	}

	public String getContent() {
		return content;
	}

	public int getNumRoutes() {
		return routes.size();
	}

	public MKRoute getRoute(int index) {
		return routes.get(index);
	}
}
