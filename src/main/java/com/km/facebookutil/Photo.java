package com.km.facebookutil;

/**
 * A Facebook photo: its id, its thumbnail url and its full-size source url.
 */
public class Photo {

	public String id;
	public String thumbnail;
	public String source;
}
