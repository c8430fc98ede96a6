/*
 * Stand-in for Facebook's SDK (see Facebook): answers the friends list and FQL photo queries from
 * the signed-in account's file, on a background thread.
 */
package com.facebook.android;

import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncFacebookRunner {

	public interface RequestListener {

		void onComplete(String response, Object state);

		void onIOException(IOException e, Object state);

		void onFileNotFoundException(FileNotFoundException e, Object state);

		void onMalformedURLException(MalformedURLException e, Object state);

		void onFacebookError(FacebookError e, Object state);
	}

	private final Facebook facebook;

	public AsyncFacebookRunner(Facebook facebook) {
		this.facebook = facebook;
	}

	public void request(final String graphPath, final Bundle params, final RequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				try {
					listener.onComplete(answer(graphPath, params), null);
				} catch (FileNotFoundException e) {
					listener.onFileNotFoundException(e, null);
				} catch (IOException e) {
					listener.onIOException(e, null);
				} catch (Exception e) {
					listener.onFacebookError(new FacebookError(e.toString()), null);
				}
			}
		}.start();
	}

	/**
	 * "me/friends" gives {"data": friends}; an FQL query gives the photos of the owner that it
	 * names, a numeric id or me(), the account's own.
	 */
	private String answer(String graphPath, Bundle params) throws IOException, JSONException {
		JSONObject account = facebook.account();
		if ("me/friends".equals(graphPath)) {
			return new JSONObject().put("data", list(account, "friends")).toString();
		}
		if (graphPath == null && "fql.query".equals(params.getString("method"))) {
			Matcher owner = Pattern.compile("owner=(me\\(\\)|\\d+)\\)").matcher(params.getString("query"));
			if (owner.find()) {
				String id = owner.group(1).equals("me()") ? "me" : owner.group(1);
				return list(account.optJSONObject("photos"), id).toString();
			}
		}
		throw new FacebookError("Unsupported request");
	}

	private static JSONArray list(JSONObject object, String key) {
		JSONArray list = object == null ? null : object.optJSONArray(key);
		return list == null ? new JSONArray() : list;
	}
}
