// Stand-in for the Baidu map SDK's PopupClickListener: taps on a popup's parts.
package com.baidu.mapapi.map;

public interface PopupClickListener {
	void onClickedPopup(int index);
}
