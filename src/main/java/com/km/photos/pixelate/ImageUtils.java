package com.km.photos.pixelate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Arrays;

/**
 * Bitmap helpers for the pixelator
 */
public class ImageUtils {

	/**
	 * @return a mutable ARGB_8888 copy of bmp, or null for null
	 */
	public static Bitmap convertToMutable(Bitmap bmp) {
		return bmp == null ? null : bmp.copy(Bitmap.Config.ARGB_8888, true);
	}

	/**
	 * Pixelates the square of the brush size centred on (x, y), cut to the picture: from its
	 * top-left corner, each cell of a tenth of the brush size gets the average colour of its
	 * pixels. The brush size is the one stored by PixelatorScreen, else Constants.BLUR_DIMEN.
	 */
	public static Bitmap pixelate(Bitmap bmp, int x, int y, Context context) {
		if (x < 0 || y < 0 || x >= bmp.getWidth() || y >= bmp.getHeight()) {
			return bmp;
		}
		int size = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE)
				.getInt(context.getString(R.string.blur_size), Constants.BLUR_DIMEN);
		int cell = Math.max(1, size / 10);
		int left = Math.max(0, x - size / 2);
		int top = Math.max(0, y - size / 2);
		int right = Math.min(bmp.getWidth(), x - size / 2 + size);
		int bottom = Math.min(bmp.getHeight(), y - size / 2 + size);
		for (int cy = top; cy < bottom; cy += cell) {
			for (int cx = left; cx < right; cx += cell) {
				int w = Math.min(cell, right - cx);
				int h = Math.min(cell, bottom - cy);
				int[] pixels = new int[w * h];
				bmp.getPixels(pixels, 0, w, cx, cy, w, h);
				long a = 0, r = 0, g = 0, b = 0;
				for (int p : pixels) {
					a += Color.alpha(p);
					r += Color.red(p);
					g += Color.green(p);
					b += Color.blue(p);
				}
				int n = pixels.length;
				Arrays.fill(pixels, Color.argb((int) (a / n), (int) (r / n), (int) (g / n), (int) (b / n)));
				bmp.setPixels(pixels, 0, w, cx, cy, w, h);
			}
		}
		return bmp;
	}
}
