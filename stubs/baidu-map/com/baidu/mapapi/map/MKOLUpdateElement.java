// Stand-in for the Baidu map SDK's MKOLUpdateElement: a city's offline map on the device and how
// much of it is downloaded.
package com.baidu.mapapi.map;

public class MKOLUpdateElement {
	public int cityID;
	public String cityName;
	public int ratio;
}
