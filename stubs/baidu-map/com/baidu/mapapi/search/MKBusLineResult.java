// Stand-in for the Baidu map SDK's MKBusLineResult: a bus line's details (no bus line search is made here).
package com.baidu.mapapi.search;

public class MKBusLineResult {
}
