// Stand-in for the Baidu map SDK's MKDrivingRouteResult: the plans a driving route search found.
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKDrivingRouteResult {
	private ArrayList<MKRoutePlan> plans = new ArrayList<MKRoutePlan>();

	MKDrivingRouteResult(MKRoutePlan plan) {
		plans.add(plan);
	}

	public int getNumPlan() {
		return plans.size();
	}

	public MKRoutePlan getPlan(int index) {
		return plans.get(index);
	}
}
