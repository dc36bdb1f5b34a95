package com.valleren.travel.util;

public class StrUtil {

	/** True for null and "". */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
