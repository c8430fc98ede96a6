/*
 * Stand-in for Facebook's SDK (see Facebook): the error that a request answers with.
 */
package com.facebook.android;

public class FacebookError extends RuntimeException {

	public FacebookError(String message) {
		super(message);
	}
}
