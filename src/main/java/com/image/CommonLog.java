package com.image;

/**
 * The log handed out by LogFactory, under the tag it is given.
 */
public class CommonLog {

	private String tag = "CommonLog";

	public CommonLog() {
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
}
