package com.valleren.travel.util;

import java.io.IOException;

/**
 * Receives the outcome of one HttpApi request, on the main thread.
 */
public interface RequestListener {

	/** The server answered; response is the body. */
	void onComplete(String response);

	/** The server could not be reached. */
	void onIOException(IOException e);

	/** The server answered with an error status. */
	void onError(TixaException e);
}
