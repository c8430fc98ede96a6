package com.km.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * File name helpers
 */
public class FileUtil {

	/**
	 * @return the current time as yyyyMMddHHmmss, plus ".png"
	 */
	public static String getCurrentImageName() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".png";
	}
}
