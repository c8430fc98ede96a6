/*
 * Checks the saved-photo gallery. Each test uses the DCIM/Pixelate folder on external storage, and
 * save writes blank PNGs of a given size into it. The first test expects only .png files to be
 * listed, labelled by the stamp in their name or by the rest of the name, and a tap to open
 * ImageDisplayScreen on that file. The second expects the warning in place of the grid when the
 * folder is empty.
 */
package com.km.photos.pixelate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

	private File folder;

	@Before
	public void makeFolder() {
		// The folder is made here so that save can write into it.
		folder = new File(Environment.getExternalStorageDirectory(), "DCIM/Pixelate");
		folder.mkdirs();
	}

	private void save(String name, int w, int h) throws Exception {
		try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
			Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void listsSavedPngsByDateAndOpensOneFullScreen() throws Exception {
		save("PIXEL_20261216093000.png", 40, 40);
		save("PIXEL_holiday.png", 80, 40);
		// A .jpg with the same stamp must not appear, leaving two cells.
		save("PIXEL_20261216093000.jpg", 40, 40);
		GalleryActivity gallery = Robolectric.setupActivity(GalleryActivity.class);
		GridView grid = gallery.findViewById(R.id.gridView);
		assertEquals(View.GONE, gallery.findViewById(R.id.textWarn).getVisibility());

		// A sorted set makes the label check independent of the grid's order.
		TreeSet<String> labels = new TreeSet<String>();
		int holiday = 0;
		for (int i = 0; i < grid.getCount(); i++) {
			String label = ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.text)).getText().toString();
			labels.add(label);
			// The holiday cell's index is kept so that the click opens that file wherever it sits.
			holiday = label.equals("holiday") ? i : holiday;
		}
		assertEquals("[Dec 16 09:30 AM, holiday]", labels.toString());

		grid.performItemClick(null, holiday, holiday);
		Intent intent = shadowOf(gallery).getNextStartedActivity();
		assertEquals(new File(folder, "PIXEL_holiday.png").getPath(), intent.getStringExtra("imgPath"));
		ImageDisplayScreen display = Robolectric.buildActivity(ImageDisplayScreen.class, intent).setup().get();
		Bitmap shown = ((BitmapDrawable) ((ImageView) display.findViewById(R.id.imageDisplay)).getDrawable()).getBitmap();
		// 80x40 can only come from the holiday file, not from the 40x40 one.
		assertEquals("80x40", shown.getWidth() + "x" + shown.getHeight());
	}

	@Test
	public void emptyFolderShowsTheWarningAndNoGrid() {
		GalleryActivity gallery = Robolectric.setupActivity(GalleryActivity.class);
		assertEquals(View.VISIBLE, gallery.findViewById(R.id.textWarn).getVisibility());
		assertEquals(View.GONE, gallery.findViewById(R.id.gridView).getVisibility());
	}
}
