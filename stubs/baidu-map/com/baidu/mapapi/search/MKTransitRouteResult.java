// Stand-in for the Baidu map SDK's MKTransitRouteResult: the plans a transit search found.
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKTransitRouteResult {
	private ArrayList<MKTransitRoutePlan> plans = new ArrayList<MKTransitRoutePlan>();

	MKTransitRouteResult(MKTransitRoutePlan plan) {
		plans.add(plan);
	}

	public int getNumPlan() {
		return plans.size();
	}

	public MKTransitRoutePlan getPlan(int index) {
		return plans.get(index);
	}
}
