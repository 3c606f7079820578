/*
 * Decodes drawable resources into bitmaps and can resize them by separate horizontal and vertical
 * factors; the scaling overload decodes first and then resizes the result.
 */
package com.zensarex.flickpooldemo.support;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Loads drawables at their own pixel size, without density scaling, since the game scales its
 * bitmaps to the screen itself.
 */
public final class BitmapLoader {

	public static Bitmap load(final Resources resources, final int id) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// Turns off the density conversion that BitmapFactory applies to resources in
		// density-specific folders.
		options.inScaled = false;
		return BitmapFactory.decodeResource(resources, id, options);
	}

	public static Bitmap load(final Resources resources, final int id, final double scaleX,
			final double scaleY) {
		return scale(load(resources, id), scaleX, scaleY);
	}

	/**
	 * For example, a 44×44 bitmap scaled by 0.5 and 2 gives 22×88.
	 */
	public static Bitmap scale(final Bitmap bitmap, final double scaleX, final double scaleY) {
		// The int casts truncate toward zero, so a width of 45 scaled by 0.5 gives 22; filtering
		// smooths the resampled pixels.
		return Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scaleX),
				(int) (bitmap.getHeight() * scaleY), true);
	}
}
