/*
 * Stand-in for Facebook's SDK: Facebook's servers and login can't be had here. It is signed in as
 * the account in the JSON file that the system property facebook.account names, and with no such
 * property as an account with nothing in it.
 */
package com.facebook.android;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class Facebook {

	private final String accessToken;

	public Facebook(String appId) {
		String token = null;
		try {
			token = account().optString("access_token", null);
		} catch (Exception e) {
		}
		accessToken = token;
	}

	/**
	 * Reads the signed-in account: its access_token, its friends, and its photos by owner id.
	 */
	JSONObject account() throws IOException, JSONException {
		String path = System.getProperty("facebook.account");
		if (path == null) {
			return new JSONObject();
		}
		try (InputStream in = new FileInputStream(path)) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	public String getAccessToken() {
		return accessToken;
	}
}
