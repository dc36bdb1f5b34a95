// Stand-in for the Baidu map SDK's LocationData: a position fix as the map shows it.
package com.baidu.mapapi.map;

public class LocationData {
	public double latitude;
	public double longitude;
	public float accuracy;
	public float direction;
	public float speed;
	public int satellitesNum;
}
