package com.km.facebookutil;

/**
 * A Facebook friend; the id "me" stands for the logged-in user.
 */
public class Friend {

	public String id;
	public String name;
}
