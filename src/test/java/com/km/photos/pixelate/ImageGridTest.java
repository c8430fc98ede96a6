/*
 * Checks a thumbnail tap in ImageGrid against a local HTTP server. The server answers /missing
 * with 404 and any other path with the current png bytes. tap encodes a blank picture, makes it
 * the only photo in ImageGrid.photos, waits for its thumbnail and clicks it. tapPhoto then waits
 * for the grid to finish and returns the bitmap handed to PixelatorScreen.
 */
package com.km.photos.pixelate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.widget.GridView;
import android.widget.ImageView;

import com.km.facebookutil.ImageGrid;
import com.km.facebookutil.Photo;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ImageGridTest {

	private HttpServer server;
	private byte[] png;

	@Before
	public void serve() throws Exception {
		// Port 0 lets the system choose a free port, which getAddress reports when the urls are
		// built.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			if (exchange.getRequestURI().getPath().equals("/missing")) {
				// A length of -1 sends the status with no body.
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
			exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
			exchange.sendResponseHeaders(200, png.length);
			exchange.getResponseBody().write(png);
			exchange.close();
		});
		server.start();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	/** Opens ImageGrid on one photo of w x h whose full size is at path, and taps its thumbnail. */
	private ImageGrid tap(int w, int h, String path) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		// The server thread reads png on every request, so it must be set before the grid starts
		// loading.
		png = out.toByteArray();
		Photo photo = new Photo();
		photo.thumbnail = "http://127.0.0.1:" + server.getAddress().getPort() + "/photo";
		photo.source = "http://127.0.0.1:" + server.getAddress().getPort() + path;
		ImageGrid.photos = Arrays.asList(photo);

		ImageGrid grid = Robolectric.setupActivity(ImageGrid.class);
		GridView view = grid.findViewById(R.id.myGrid);
		ImageView thumbnail = (ImageView) view.getAdapter().getView(0, null, view);
		// The thumbnail downloads off the UI thread, so the click waits until the view has a
		// drawable.
		Await.until(() -> thumbnail.getDrawable() != null);
		thumbnail.performClick();
		return grid;
	}

	/** Taps a photo of w x h and gives what PixelatorScreen opens on. */
	private Bitmap tapPhoto(int w, int h) throws Exception {
		ImageGrid grid = tap(w, h, "/photo");
		Await.until(grid::isFinishing);
		assertEquals(PixelatorScreen.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
		return PixelatorScreen.bmp;
	}

	@Test
	public void tappedPhotoIsFittedToTheScreenAndOpensPixelator() throws Exception {
		// Robolectric's display is 320x470.
		Bitmap landscape = tapPhoto(400, 100);
		// The 400x100 picture comes out with its sides swapped and fitted to height 470:
		// 100*470/400 = 117.5, cut to 117. The 100x200 picture keeps its shape, scaled by 2.35 to
		// 235x470.
		assertEquals("117x470", landscape.getWidth() + "x" + landscape.getHeight());
		Bitmap portrait = tapPhoto(100, 200);
		assertEquals("235x470", portrait.getWidth() + "x" + portrait.getHeight());
	}

	@Test
	public void failedDownloadStaysOnTheGridWithToast() throws Exception {
		ImageGrid grid = tap(100, 200, "/missing");
		Await.until(() -> ShadowToast.getLatestToast() != null);
		assertEquals("Unable to download photo. Please try again.", ShadowToast.getTextOfLatestToast());
		// The failure must close the progress dialog and keep the grid open, with no activity
		// started.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(grid.isFinishing());
		assertNull(shadowOf(grid).getNextStartedActivity());
	}
}
