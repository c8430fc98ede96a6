/*
 * Shows the launcher screen. onCreate puts a single entry for the user in the list and then starts
 * an asynchronous friends request. Its listener parses the answer on the request's thread and
 * appends the friends on the UI thread. The adapter field is the state that onCreate and the
 * listener share, so it must be set before the request starts.
 */
package com.km.photos.pixelate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.km.facebookutil.Friend;
import com.km.facebookutil.FriendsArrayAdapter;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launcher screen: "My Photos" opens the saved photos, and the list shows the user's own albums
 * followed by the Facebook friends.
 */
public class HomeScreen extends Activity {

	private final static String TAG = "KM";

	private FriendsArrayAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);

		Facebook facebook = new Facebook(getString(R.string.app_id));
		Friend me = new Friend();
		me.id = "me";
		me.name = "Me";
		ArrayList<Friend> friends = new ArrayList<Friend>();
		friends.add(me);
		adapter = new FriendsArrayAdapter(facebook, this, R.layout.friend_row, friends);
		((ListView) findViewById(R.id.friendList)).setAdapter(adapter);

		// The request runs on another thread, so onCreate returns before any friend is known; the
		// answer comes back through FriendListListener.
		new AsyncFacebookRunner(facebook).request("me/friends", new Bundle(), new FriendListListener());
	}

	/**
	 * open the saved photos
	 * @param v
	 */
	public void onMyPhotos(View v) {
		startActivity(new Intent(this, GalleryActivity.class));
	}

	/**
	 * Adds the friends of the answer to the list on the UI thread; on an error the list keeps "me" alone.
	 */
	private class FriendListListener implements AsyncFacebookRunner.RequestListener {

		@Override
		public void onComplete(String response, Object state) {
			try {
				// The answer is expected as {"data": [{"id", "name"}, ...]}. A missing key or
				// field throws JSONException before addAll, so a bad entry adds no friend at all.
				JSONArray data = new JSONObject(response).getJSONArray("data");
				final ArrayList<Friend> friends = new ArrayList<Friend>();
				for (int i = 0; i < data.length(); i++) {
					JSONObject j = data.getJSONObject(i);
					Friend f = new Friend();
					f.id = j.getString("id");
					f.name = j.getString("name");
					friends.add(f);
				}
				// onComplete runs on the request's thread, and the adapter's list is changed from
				// the UI thread, so the parsed friends are handed over in a single addAll.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						adapter.addAll(friends);
					}
				});
			} catch (JSONException e) {
				Log.w(TAG, "JSON Error in friends response", e);
			}
		}

		@Override
		public void onIOException(IOException e, Object state) {
		}

		@Override
		public void onFileNotFoundException(FileNotFoundException e, Object state) {
		}

		@Override
		public void onMalformedURLException(MalformedURLException e, Object state) {
		}

		@Override
		public void onFacebookError(FacebookError e, Object state) {
		}
	}
}
