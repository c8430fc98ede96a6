package com.km.photos.pixelate;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the app: HomeScreen under Robolectric, printing the rows that it shows. Run by name (README). */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		HomeScreen home = Robolectric.setupActivity(HomeScreen.class);
		ListView list = home.findViewById(R.id.friendList);
		Await.until(() -> list.getCount() > 1);
		System.out.println("[My Photos]");
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			System.out.println(((TextView) row.findViewById(R.id.rowtext_top)).getText());
		}
	}
}
