/*
 * Checks HomeScreen against an account read from a temporary JSON file. open writes a token, two
 * friends and two of the user's own photos, points facebook.account at the file, and waits for the
 * list. The tests then cover the rows and the My Photos button, the photos that Me hands to
 * ImageGrid, the toast for a friend with no photos, and the toast with a closed spinner when the
 * file is gone.
 */
package com.km.photos.pixelate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.km.facebookutil.ImageGrid;
import com.km.facebookutil.Photo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File account;
	private HomeScreen home;
	private ListView list;

	@Before
	public void open() throws Exception {
		account = tmp.newFile();
		// org.json accepts the single quotes. Photo 2 has only src, so the photo test can check
		// what is used when the other sizes are missing.
		Files.writeString(account.toPath(), "{'access_token': 't', 'friends': [{'id': '101', 'name': 'Ann'}, {'id': '102', 'name': 'Bob'}],"
				+ " 'photos': {'me': [{'pid': '1', 'src_small': 's1', 'src': 'm1', 'src_big': 'b1'}, {'pid': '2', 'src': 'm2'}]}}");
		System.setProperty("facebook.account", account.getPath());
		home = Robolectric.setupActivity(HomeScreen.class);
		list = home.findViewById(R.id.friendList);
		// Friends arrive from a background thread, so the count is awaited: 3 means Me plus Ann
		// and Bob.
		Await.until(() -> list.getCount() == 3);
	}

	private View row(int i) {
		// A null convertView makes the adapter build a fresh row.
		return list.getAdapter().getView(i, null, list);
	}

	@Test
	public void listsMeAndFriendsAndMyPhotosOpensGallery() {
		ArrayList<String> names = new ArrayList<String>();
		for (int i = 0; i < 3; i++) {
			names.add(((TextView) row(i).findViewById(R.id.rowtext_top)).getText().toString());
		}
		assertEquals("[Me, Ann, Bob]", names.toString());

		ArrayList<View> button = new ArrayList<View>();
		home.getWindow().getDecorView().findViewsWithText(button, "My Photos", View.FIND_VIEWS_WITH_TEXT);
		button.get(0).performClick();
		assertEquals(GalleryActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tappingMeOpensItsPhotosInImageGrid() throws Exception {
		row(0).performClick();
		Await.until(() -> shadowOf(home).peekNextStartedActivity() != null);
		assertEquals(ImageGrid.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertEquals(2, ImageGrid.photos.size());
		Photo first = ImageGrid.photos.get(0), second = ImageGrid.photos.get(1);
		assertEquals("1 s1 b1", first.id + " " + first.thumbnail + " " + first.source);
		// Photo 1 has src_small and src_big, giving s1 and b1; photo 2 has only src, so both its
		// thumbnail and its source become m2.
		assertEquals("2 m2 m2", second.id + " " + second.thumbnail + " " + second.source);
	}

	@Test
	public void tappingFriendWithoutPhotosShowsToastOnly() throws Exception {
		row(1).performClick();
		Await.until(() -> ShadowToast.getLatestToast() != null);
		// Row 1 is Ann (101), who has no entry under photos, so her photo query answers an empty
		// list.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No Photos are Tagged for user"));
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void failedPhotoRequestClosesSpinnerAndShowsToast() throws Exception {
		// Deleting the file after open makes the next account read fail, so the photo request
		// fails instead of answering empty.
		account.delete();
		row(1).performClick();
		Await.until(() -> ShadowToast.getLatestToast() != null);
		assertEquals("Unable to get photos. Please try again.", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(home).getNextStartedActivity());
	}
}
