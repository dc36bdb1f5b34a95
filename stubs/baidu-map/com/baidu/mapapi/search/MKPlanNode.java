// Stand-in for the Baidu map SDK's MKPlanNode: a route search's start or end, by name or point.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKPlanNode {
	public String name;
	public GeoPoint pt;
}
