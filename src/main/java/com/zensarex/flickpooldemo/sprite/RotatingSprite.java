/*
 * Draws the bitmap rotated about the centre of a square scratch bitmap, then places that square so
 * its centre sits pivotOffset plus half the width away from position, on the side opposite the
 * rotation angle. It records the drawn area in the dirty rect for the given canvas index.
 */
package com.zensarex.flickpooldemo.sprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;

import com.zensarex.flickpooldemo.support.Geometry;

public final class RotatingSprite extends Sprite{
	public double rotation;
	public double pivotOffset;
	
	/**
	 * Field initializers run after the Sprite constructor, so width already holds the scaled
	 * bitmap width here.
	 */
	private Bitmap rotatedBitmap = 
		Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
	private Canvas rotatedCanvas = new Canvas(rotatedBitmap);
	
	public RotatingSprite (final Bitmap sourceBitmap, final double size) {
		// Start at the origin.
		super(sourceBitmap, 0, 0, size);
	}
	
	public final void draw	(final Canvas canvas, final int canvasIndex) {
		// Clear the scratch bitmap and draw the rotated sprite into it.
		rotatedCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		rotatedCanvas.save();
		rotatedCanvas.rotate((float) Geometry.toDegrees(rotation),
				width / 2, width / 2);
		
		rotatedCanvas.drawBitmap(bitmap, 0,
				(width - bitmap.getHeight()) / 2, null);
		
		rotatedCanvas.restore();
		
		// Draw the rotated bitmap at its orbiting location.
		final int x =
			(int) (position.x + ((-(pivotOffset + width / 2)) *
				Math.cos(rotation)) - width / 2);
		final int y =
			(int) (position.y + ((-(pivotOffset + width / 2)) *
				Math.sin(rotation)) - width / 2);
		
		dirtyRects[canvasIndex].dirty = true;
		dirtyRects[canvasIndex].rect.left = x;
		dirtyRects[canvasIndex].rect.top = y;
		dirtyRects[canvasIndex].rect.right = 
			x + rotatedBitmap.getWidth();
		dirtyRects[canvasIndex].rect.bottom =
			y + rotatedBitmap.getHeight();
		
		canvas.drawBitmap(rotatedBitmap, x, y, null);
	}
}
