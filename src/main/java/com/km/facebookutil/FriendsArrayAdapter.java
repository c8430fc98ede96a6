/*
 * Lists friends in rows that show each friend's name and profile picture, and turns a tap on a row
 * into a photo lookup for that friend. The row's click handler shows a spinner and sends an
 * asynchronous FQL query for the photos in every album the friend owns. FriendsImageListener reads
 * the reply as a JSON array of Photo objects, places them in the static ImageGrid.photos and
 * starts ImageGrid. An empty reply or any failure closes the spinner and shows a toast instead.
 * The spinner field is shared: the click handler creates it and the listener dismisses it.
 */
package com.km.facebookutil;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.ImageLoader;
import com.km.photos.pixelate.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendsArrayAdapter extends ArrayAdapter<Friend> {

	/**
	 * Used to inflate rows, build dialogs, start ImageGrid and post toasts through runOnUiThread.
	 */
	private final Activity context;
	private final ArrayList<Friend> friends;
	private int resourceId;
	private Facebook facebook;
	/**
	 * Created by each row tap and dismissed by FriendsImageListener when that request completes or
	 * fails.
	 */
	private ProgressDialog mSpinner;

	public ImageLoader imageLoader;

	public FriendsArrayAdapter(Facebook facebook, Activity context,
			int resourceId, ArrayList<Friend> friends) {
		super(context, resourceId, friends);
		this.facebook = facebook;
		this.context = context;
		this.friends = friends;
		this.resourceId = resourceId;
		// Built on the application context; getView uses it to load profile pictures into each
		// row's ImageView.
		imageLoader = new ImageLoader(context.getApplicationContext());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Reuses a recycled row when one is given and inflates resourceId only when there is none,
		// so the layout must contain the rowtext_top and image ids.
		View rowView = convertView;
		if (rowView == null) {
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = vi.inflate(resourceId, null);
		}
		final Friend f = friends.get(position);
		TextView rowTxt = (TextView) rowView.findViewById(R.id.rowtext_top);
		rowTxt.setText(f.name);

		ImageView image = (ImageView) rowView.findViewById(R.id.image);
		// The picture URL joins the friend id with the current session's access token, so pictures
		// load only while the Facebook session is valid.
		imageLoader.DisplayImage("https://graph.facebook.com/" + f.id
				+ "/picture?access_token=" + facebook.getAccessToken(), image);

		// The listener is reset every time a row is bound, so a recycled row always acts on the
		// friend captured in f for its current position.
		rowView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mSpinner = new ProgressDialog(context);
				mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
				mSpinner.setMessage("Getting " + f.name + " photo's");
				mSpinner.show();

				/*
				 * make api call to get friend data
				 */
				AsyncFacebookRunner mAsyncRunner = new AsyncFacebookRunner(
						facebook);
				String id = f.id;

				// The signed-in user's pseudo id "me" becomes the FQL function me(); any other id
				// goes into the query as it is, for example owner=12345.
				if (f.id.equals("me")) {
					id = "me()";
				}

				// Selects the photo id and three image sizes for every photo in every album that
				// id owns.
				String qu = "SELECT pid, src_small, src,src_big FROM photo WHERE aid in (SELECT aid FROM album WHERE owner="
						+ id + ")";
				Bundle params = new Bundle();
				params.putString("method", "fql.query");
				params.putString("query", qu);
				// A null graph path with method fql.query sends the query as a legacy REST call;
				// the result arrives in FriendsImageListener.
				mAsyncRunner.request(null, params, new FriendsImageListener());
			}
		});

		return rowView;
	}



	/**
	 * onComplete acts on a result; an error, or an answer that can't be read, closes the spinner and
	 * tells the user.
	 */
	public class FriendsImageListener implements AsyncFacebookRunner.RequestListener {

		@Override
		public void onComplete(String response, Object state) {
			// Dismissed first, so the spinner closes on success and on an empty reply; the
			// JSONException path dismisses it again in showError.
			mSpinner.dismiss();

			JSONArray d = null;
			try {

				Log.d("KM", "response.length(): " + response.length());
				Log.d("KM", "Response: " + response);

				// The reply must be a top-level JSON array. Any other shape, such as an error
				// object, throws JSONException and ends in showError.
				d = new JSONArray(response);
				int count = 0;
				if (d != null) {
					count = d.length();
				}
				Log.d("KM", "d.length(): " + count);
				List<Photo> photos = new ArrayList<Photo>();
				for (int i = 0; i < count; i++) {

					JSONObject j = d.getJSONObject(i);
					Photo p = new Photo();
					if (j.has("src_small")) {
						p.thumbnail = j.getString("src_small");
					}
					// Falls back to src when src_small is absent. A missing src or pid throws
					// JSONException, which drops the whole list, not just that photo, and shows the error.
					if (p.thumbnail == null) {
						p.thumbnail = j.getString("src");
					}

					if (j.has("src_big")) {
						p.source = j.getString("src_big");
					}
					// The full-size source prefers src_big and falls back to src, in the same way
					// as the thumbnail.
					if (p.source == null) {
						p.source = j.getString("src");
					}

					p.id = j.getString("pid");
					photos.add(p);
					Log.d("KM", "Photo: " + p);
				}

				// The list must be in the static field before ImageGrid starts, because its
				// adapter reads it as soon as the grid is created.
				if (photos.size() > 0) {
					ImageGrid.photos = photos;
					context.startActivity(new Intent(context, ImageGrid.class));
				} else {
					context.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(
									context,
									"No Photos are Tagged for user or Users security settings prevent this. Check another friend.",
									Toast.LENGTH_LONG).show();
						}
					});
				
				}
			} catch (JSONException e) {
				Log.w("Facebook-Example", "JSON Error in response");
				showError();
			}

		}

		@Override
		public void onIOException(IOException e, Object state) {
			showError();
		}

		@Override
		public void onFileNotFoundException(FileNotFoundException e,
				Object state) {
			showError();
		}

		@Override
		public void onMalformedURLException(MalformedURLException e,
				Object state) {
			showError();
		}

		@Override
		public void onFacebookError(FacebookError e, Object state) {
			showError();
		}

		/**
		 * Handles the JSONException path and all four request-failure callbacks: it dismisses the
		 * spinner and posts the toast to the UI thread.
		 */
		private void showError() {
			mSpinner.dismiss();
			context.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(context, "Unable to get photos. Please try again.", Toast.LENGTH_LONG).show();
				}
			});
		}
	}

}
