/*
 * Checks PixelatorScreen on a 300x400 bitmap. open puts the bitmap into PixelatorScreen.bmp before
 * starting the activity and waits until the view shows it. A touch must pixelate the brush square
 * around the touched pixel. The Brush Size popup must store its pick and change the next touch.
 * Save must write a PNG that decodes to the edited pixels. A failing save must close its dialog
 * and show a toast.
 */
package com.km.photos.pixelate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PixelatorScreenTest {

	private static final int W = 300, H = 400;

	private PixelatorScreen screen;
	private ImageView view;

	@Before
	public void open() throws Exception {
		int[] pixels = new int[W * H];
		for (int i = 0; i < pixels.length; i++) {
			// The channels come from the pixel's index, so neighbouring cells average to different
			// colours and a misplaced cell border changes the result.
			pixels[i] = Color.rgb(i % W, i / W % 256, i * 7 % 256);
		}
		PixelatorScreen.bmp = Bitmap.createBitmap(pixels, W, H, Bitmap.Config.ARGB_8888);
		screen = Robolectric.setupActivity(PixelatorScreen.class);
		view = screen.findViewById(R.id.imageview_pixelator);
		// The wait is needed because touchPixelates maps bitmap pixels through the view's image
		// matrix.
		Await.until(() -> view.getDrawable() != null);
	}

	private static int[] pixels(Bitmap bmp) {
		int[] pixels = new int[W * H];
		bmp.getPixels(pixels, 0, W, 0, 0, W, H);
		return pixels;
	}

	private void click(View root, String text) {
		ArrayList<View> found = new ArrayList<View>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	/** Touches the view where it shows bitmap pixel (x, y); asserts that only the square of side size around it changed, cell by cell to its average. */
	private void touchPixelates(int x, int y, int size) {
		int[] before = pixels(PixelatorScreen.bmp);
		// Taking the pixel's centre and mapping it through the image matrix makes the touch land
		// on (x, y) whatever scaling the view applies.
		float[] at = { x + 0.5f, y + 0.5f };
		view.getImageMatrix().mapPoints(at);
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
		int[] after = pixels(PixelatorScreen.bmp);

		// This repeats pixelate's bounds. With size 50 at (150, 200): left 125, top 175, right
		// 175, bottom 225, cell 5, giving 100 cells of 5x5.
		int left = Math.max(0, x - size / 2), top = Math.max(0, y - size / 2), cell = size / 10;
		int right = Math.min(W, x - size / 2 + size), bottom = Math.min(H, y - size / 2 + size);
		for (int py = 0; py < H; py++) {
			for (int px = 0; px < W; px++) {
				int expected = before[py * W + px];
				if (px >= left && px < right && py >= top && py < bottom) {
					// Rounds the pixel down to the corner of its cell, counted from left and top,
					// as pixelate steps. Cells at the edge are cut at right and bottom, so n
					// counts only their pixels.
					int cx = left + (px - left) / cell * cell, cy = top + (py - top) / cell * cell;
					long r = 0, g = 0, b = 0, n = 0;
					for (int qy = cy; qy < Math.min(cy + cell, bottom); qy++) {
						for (int qx = cx; qx < Math.min(cx + cell, right); qx++, n++) {
							r += Color.red(before[qy * W + qx]);
							g += Color.green(before[qy * W + qx]);
							b += Color.blue(before[qy * W + qx]);
						}
					}
					// The source pixels are all opaque, so averaging alpha would give 255 anyway.
					expected = Color.rgb((int) (r / n), (int) (g / n), (int) (b / n));
				}
				assertEquals("pixel " + px + "," + py, expected, after[py * W + px]);
			}
		}
	}

	@Test
	public void touchPixelatesTheSquareAroundItCutToThePicture() {
		touchPixelates(150, 200, Constants.BLUR_DIMEN);
		// The second touch sits near the bottom-left corner, so a brush that reaches past the
		// edges is cut there.
		touchPixelates(10, 390, Constants.BLUR_DIMEN);
	}

	@Test
	public void pickedBrushSizeIsStoredAndUsedByTheNextTouch() {
		click(screen.getWindow().getDecorView(), "Brush Size");
		PopupWindow popup = shadowOf(screen.getApplication()).getLatestPopupWindow();
		click(popup.getContentView(), "50 Pixels");
		assertFalse(popup.isShowing());
		// The pick is read back from the preferences named Pixelate under blur_size, where
		// pixelate looks on the next touch.
		assertEquals(50, screen.getSharedPreferences("Pixelate", Context.MODE_PRIVATE).getInt("blur_size", 0));
		touchPixelates(150, 200, 50);
	}

	@Test
	public void saveWritesTheEditedPictureAsPng() throws Exception {
		touchPixelates(150, 200, Constants.BLUR_DIMEN);
		click(screen.getWindow().getDecorView(), "Save");
		Await.until(() -> ShadowToast.getLatestToast() != null);
		File folder = new File(Environment.getExternalStorageDirectory(), "DCIM/Pixelate");
		assertEquals("Photo saved as " + folder + " (Visible in camera folders)", ShadowToast.getTextOfLatestToast());
		File[] saved = folder.listFiles();
		assertEquals(1, saved.length);
		// The name is PIXEL_ followed by the 14-digit yyyyMMddHHmmss stamp that FileUtil gives.
		assertTrue(saved[0].getName(), saved[0].getName().matches("PIXEL_\\d{14}\\.png"));
		// Matching the decoded file against the edited bitmap shows that the pixelated picture was
		// written. PNG keeps the pixels exact.
		assertArrayEquals(pixels(PixelatorScreen.bmp), pixels(BitmapFactory.decodeFile(saved[0].getPath())));
	}

	@Test
	public void failedSaveClosesDialogAndShowsToast() throws Exception {
		File storage = Environment.getExternalStorageDirectory();
		storage.mkdirs();
		// A plain file where the DCIM folder belongs makes the save fail.
		new File(storage, "DCIM").createNewFile();
		click(screen.getWindow().getDecorView(), "Save");
		Await.until(() -> ShadowToast.getLatestToast() != null);
		assertEquals("Photo could not be saved", ShadowToast.getTextOfLatestToast());
		// The dialog shown while saving must also close on failure.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
