package com.valleren.travel.util;

/**
 * An error answer of the server.
 */
public class TixaException extends Exception {

	private static final long serialVersionUID = 1L;

	public TixaException(String message) {
		super(message);
	}
}
