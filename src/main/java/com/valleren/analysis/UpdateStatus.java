/*
 * Four public static int status codes, 0 to 3, for update-check outcomes.
 */
package com.valleren.analysis;

public class UpdateStatus {
	public static int NoneWifi = 2;
	public static int Yes = 0;
	public static int No = 1;
	public static int Timeout = 3;
}
