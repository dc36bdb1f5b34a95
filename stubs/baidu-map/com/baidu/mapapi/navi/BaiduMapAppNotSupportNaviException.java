// Stand-in for the Baidu map SDK's exception for a device whose map app cannot navigate.
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends Exception {
	public BaiduMapAppNotSupportNaviException(String message) {
		super(message);
	}
}
