// Stand-in for the Baidu map SDK's Overlay: something a MapView lists in getOverlays().
package com.baidu.mapapi.map;

public abstract class Overlay {
}
