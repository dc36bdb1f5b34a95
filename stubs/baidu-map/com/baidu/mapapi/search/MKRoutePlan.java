// Stand-in for the Baidu map SDK's MKRoutePlan: a driving or walking plan, its routes and length.
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKRoutePlan {
	private ArrayList<MKRoute> routes = new ArrayList<MKRoute>();
	private int distance;

	MKRoutePlan(MKRoute route, int distance) {
		routes.add(route);
		this.distance = distance;
	}

	public int getDistance() {
		return distance;
	}

	public int getNumRoutes() {
		return routes.size();
	}

	public MKRoute getRoute(int index) {
		return routes.get(index);
	}
}
