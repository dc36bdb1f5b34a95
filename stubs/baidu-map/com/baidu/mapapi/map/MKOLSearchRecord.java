// Stand-in for the Baidu map SDK's MKOLSearchRecord: a city that offline maps exist for.
package com.baidu.mapapi.map;

public class MKOLSearchRecord {
	public int cityID;
	public String cityName;
}
