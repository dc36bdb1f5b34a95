// Stand-in for the Baidu map SDK's MKAddrInfo: a geocoding answer, the point and its address.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKAddrInfo {
	public GeoPoint geoPt;
	public MKGeocoderAddressComponent addressComponents = new MKGeocoderAddressComponent();
}
