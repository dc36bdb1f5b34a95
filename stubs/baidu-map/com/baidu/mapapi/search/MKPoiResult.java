// Stand-in for the Baidu map SDK's MKPoiResult: a place search's results (no place search is made here).
package com.baidu.mapapi.search;

public class MKPoiResult {
}
