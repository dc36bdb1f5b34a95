// Stand-in for the Baidu map SDK's MKShareUrlResult: a share link for a place (none is made here).
package com.baidu.mapapi.search;

public class MKShareUrlResult {
}
