/*
 * Groups shared integer constants: status codes from 1001 to 1010, a count of 20, and two type
 * flags, -1 and 1. Nothing in this class reads them.
 */
package com.valleren.travel.model;

public class Data {

	public static final int CLOSE_POPUP=1010;
	public static final int SUCCESS=1007;
	public static final int FAILED=1008;
	public static final int LOCALDATA=1006;
	public static final int MOREDATA=1004;
	public static final int NOMOREDATA=1005;
	public static final int NONETWORK=1003;
	public static final int NODATA=1002;
	public static final int FULLDATA=1001;
	public static final int DATA_NUM=20;
	public static final int TYPE_HISTORY=-1;
	public static final int TYPE_NEW=1;

}
