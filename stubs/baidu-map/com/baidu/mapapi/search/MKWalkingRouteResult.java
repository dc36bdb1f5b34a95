// Stand-in for the Baidu map SDK's MKWalkingRouteResult: the plans a walking route search found.
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKWalkingRouteResult {
	private ArrayList<MKRoutePlan> plans = new ArrayList<MKRoutePlan>();

	MKWalkingRouteResult(MKRoutePlan plan) {
		plans.add(plan);
	}

	public int getNumPlan() {
		return plans.size();
	}

	public MKRoutePlan getPlan(int index) {
		return plans.get(index);
	}
}
