package com.km.photos.pixelate;

/**
 * Constants class
 */
public class Constants {

	/**
	 * Blur Dimension 
	 */
	public static final int BLUR_DIMEN = 200;
	
}
