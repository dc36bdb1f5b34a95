// Stand-in for the Baidu map SDK's MKRoute: a route from a start point to an end point in steps.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class MKRoute {
	private GeoPoint start;
	private GeoPoint end;
	private ArrayList<MKStep> steps = new ArrayList<MKStep>();

	MKRoute(GeoPoint start, GeoPoint end) {
		this.start = start;
		this.end = end;
	}

	void addStep(MKStep step) {
		steps.add(step);
	}

	public GeoPoint getStart() {
		return start;
	}

	public GeoPoint getEnd() {
		return end;
	}

	public int getNumSteps() {
		return steps.size();
	}

	public MKStep getStep(int index) {
		return steps.get(index);
	}
}
