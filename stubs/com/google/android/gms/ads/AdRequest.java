/*
 * Stand-in for Google's ad request: ad services are not rebuilt here, so a request holds nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
