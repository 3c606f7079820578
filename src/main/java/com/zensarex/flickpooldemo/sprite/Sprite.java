/*
 * Holds a scaled bitmap with a copy of its pixels, plus position, velocity and force, and detects
 * and resolves pixel-accurate collisions. overlapsPixels compares non-zero pixels inside the
 * shared bounding box. collideWith uses it to back both sprites out along their velocities, steps
 * forward once to average the touching pixels into a contact point, then reflects this sprite's
 * velocity as if it hit a stationary, very heavy body. Results pass through reused scratch fields,
 * and the static overlapRect is shared by every sprite.
 */
package com.zensarex.flickpooldemo.sprite;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.zensarex.flickpooldemo.geometry.DirtyRect;
import com.zensarex.flickpooldemo.geometry.Vector2;
import com.zensarex.flickpooldemo.support.BitmapLoader;
import com.zensarex.flickpooldemo.support.Geometry;

public class Sprite {

	protected Bitmap bitmap;
	protected double baseScale;
	
	// Dimensions of bitmap.
	public final int width;
	public final int height;
	
	// The bitmap's pixel data.
	private int[] pixels;
	
	public Vector2 position, velocity, force;
	
	public DirtyRect[] dirtyRects = new DirtyRect[2];
	private Rect rect = new Rect();
	
	public Sprite (final Bitmap sourceBitmap, final double x, final double y) {
		this(sourceBitmap, x, y, 1.0f);
	}
	public Sprite (final Bitmap sourceBitmap, final double x, final double y,
			final double size) {
		baseScale = size;
		bitmap = BitmapLoader.scale(sourceBitmap, size, size);
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		
		pixels = new int[width * height];
		
		// Rows are copied with stride width, so local pixel (x, y) sits at index x + y * width.
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		
		dirtyRects[0] = new DirtyRect();
		dirtyRects[1] = new DirtyRect();
		
		position = new Vector2(x, y);
		velocity = new Vector2(0.0, 0.0);
		force = new Vector2(0.0, 0.0);
	}
	
	private int pixelIndex;
	/**
	 * Uses the truncated position as the top-left corner to turn world coordinates into an index;
	 * an index outside the array returns 0, which counts as empty.
	 */
	private int getPixel	(final int x, final int y) {
		pixelIndex = (x - (int) position.x) + (y - (int) position.y) * width;
		if (pixelIndex < 0 || pixelIndex > pixels.length - 1) {
			return 0;
		}

		return pixels[pixelIndex];
	}
	
	protected Rect worldBounds;
	
	// Shared scratch rect for intersections.
	private static Rect overlapRect = new Rect();
	
	/**
	 * Returns the shared static rect, so the next call overwrites it; callers check
	 * Rect.intersects first.
	 */
	private static Rect intersectRects	(final Rect rectA, final Rect rectB) {
		overlapRect.left = Math.max(rectA.left, rectB.left);
		overlapRect.top = Math.max(rectA.top, rectB.top);

		overlapRect.right = Math.min(rectA.right, rectB.right);
		overlapRect.bottom = Math.min(rectA.bottom, rectB.bottom);
		
		return overlapRect;
	}
	
	/**
	 * Each call refills this sprite's own rect and returns it.
	 */
	private Rect getBounds () {
		rect.left = (int) position.x;
		rect.right = rect.left + width;
		rect.top = (int) position.y;
		rect.bottom = rect.top + height;
		return rect;
	}
	
	public final void bounceOffWorldBounds () {
		if (worldBounds == null) return;
		
		Rect r = worldBounds;
		
		// Left
		if (position.x < r.left) {
			// Intersects the path from position back along twice the velocity with the left wall
			// line, whose ±999999 endpoints make it effectively unbounded. The sprite lands where
			// its path crossed the wall, and velocity is left unchanged.
			Vector2 intPoint = Geometry.lineIntersection(position.x, position.y,
					position.x - velocity.x * 2, position.y - velocity.y * 2,
					r.left, -999999, r.left, 999999);
			
			position.x = intPoint.x;
			position.y = intPoint.y;
		} 
		// Right
		else if (position.x > r.right - width) {
			// The limit is r.right - width because position is the top-left corner.
			Vector2 intPoint = Geometry.lineIntersection(position.x, position.y,
					position.x - velocity.x * 2, position.y - velocity.y * 2,
					r.right - width, -999999, r.right - width, 999999);
			
			position.x = intPoint.x;
			position.y = intPoint.y;
		}
		// Top
		if (position.y < r.top) {
			// The vertical checks run after the horizontal ones, so a sprite past a corner is
			// moved onto both walls in turn.
			Vector2 intPoint = Geometry.lineIntersection(position.x, position.y,
					position.x - velocity.x * 2, position.y - velocity.y * 2,
					-999999, r.top, 999999, r.top);
			
			position.x = intPoint.x;
			position.y = intPoint.y;
		}
		// Bottom
		else if (position.y > r.bottom - height) {
			Vector2 intPoint = Geometry.lineIntersection(position.x, position.y,
					position.x - velocity.x * 2, position.y - velocity.y * 2,
					-999999, r.bottom - height , 999999, r.bottom - height);
			
			position.x = intPoint.x;
			position.y = intPoint.y;
		}
	}
	
	public final void clampToRect (final Rect r) {
		if (position.x < r.left) position.x = r.left;
		else if (position.x > r.right - width) 
			position.x = r.right - width;
		if (position.y < r.top) position.y = r.top;
		else if (position.y > r.bottom - height) 
			position.y = r.bottom - height;
	}
	
	private Rect boundsA, boundsB;
	private int scanX, scanY;
	private int pixelA, pixelB;
	/**
	 * Returns true at the first overlap position where both pixels are non-zero; a pixel value of
	 * 0 never counts.
	 */
	final public boolean overlapsPixels (final Sprite anotherSprite) {
		boundsA = getBounds();
		boundsB = anotherSprite.getBounds();
		
		if (Rect.intersects(boundsA, boundsB)) {
			final Rect overlappingRect = intersectRects(boundsA, boundsB);
			
			for (scanX = overlappingRect.left; 
					scanX < overlappingRect.right; scanX++) {
				for (scanY = overlappingRect.top; 
						scanY < overlappingRect.bottom; scanY++) {
					pixelA = getPixel(scanX, scanY);
					pixelB = anotherSprite.getPixel(scanX, scanY);
					
					if (pixelA != 0 && pixelB != 0) {
						return true;
					}
				}
			}
		}
		
		return false;
	}
	
	private int separationSteps;
	/**
	 * Bounds the backtracking in collideWith so it stops even if the sprites never separate.
	 */
	private int maxSeparationSteps = 2000;
	
	private double manhattanA;
	private double manhattanB;
	
	private double contactSumX, contactSumY;
	private int contactCount;
	private Vector2 contactPoint = new Vector2(0.0, 0.0);
	
	protected double contactDx, contactDy, contactAngle;
	protected double 
		velocityX, velocityY,
		zeroX, zeroY,
		speed,
		otherSpeed,
		direction, otherDirection,
		normalVel, tangentVel, otherNormalVel, 
		otherTangentVel, otherVelocityX, otherVelocityY;
	protected double massA, massB;
	protected double newNormalVel, newTangentVel, newOtherNormalVel, newOtherTangentVel;

	public final void collideWith (final Sprite thatSprite) {
		// get "manhattan" velocity (we don't care about true length for this)
				
		manhattanA = 2 * (Math.abs(velocity.x) + Math.abs(velocity.y));
		// Dividing velocity by twice its Manhattan length gives steps of half a pixel in Manhattan
		// distance: velocity (3, -1) gives manhattanA 8 and a step of (0.375, -0.125).
		manhattanB = 2 * (Math.abs(thatSprite.velocity.x)
			+ Math.abs(thatSprite.velocity.y));
		
		// Only back up if at least one is moving. A sprite that isn't moving
		// stays in place and gets hit.
		if ((manhattanA > 0) || (manhattanB > 0)) {
						
			// Backtrack in small steps until the sprites no longer overlap.
			separationSteps = 1;
			// A sprite with zero velocity has a manhattan value of 0 and is never moved.
			while (overlapsPixels(thatSprite)) {
				if (manhattanA > 0) {
					position.x -= velocity.x / manhattanA;
					position.y -= velocity.y / manhattanA;
				}
				if (manhattanB > 0) {
					thatSprite.position.x -= thatSprite.velocity.x / manhattanB;
					thatSprite.position.y -= thatSprite.velocity.y / manhattanB;
				}
				
				separationSteps++;
				
				// After 2000 steps each moving sprite has backed up 1000 pixels of Manhattan
				// distance, and the loop ends even if the sprites still overlap.
				if (separationSteps > maxSeparationSteps) {
					break;
				}
			}
		}
		
		// Find the exact collision frame-point...
		
		// Step forward once so the sprites overlap again and the contact
		// pixels can be found.
		double stepXA, stepYA, stepXB, stepYB;
		stepXA = stepYA = stepXB = stepYB = 0.0;
		
		if (manhattanA > 0) {
			stepXA = velocity.x / manhattanA;
			stepYA = velocity.y / manhattanA;
		}
		if (manhattanB > 0) {
			stepXB = thatSprite.velocity.x / manhattanB;
			stepYB = thatSprite.velocity.y / manhattanB;
		}
		
		// One step forward restores the last overlapping placement so the contact pixels can be
		// collected; the same steps are undone afterwards.
		position.x += stepXA;
		position.y += stepYA;
		thatSprite.position.x += stepXB;
		thatSprite.position.y += stepYB;
		
		// Get the contact point (average of all overlapping pixels).
		contactSumX = contactSumY = 0.0;
		contactCount = 0;
		
		boundsA = getBounds();
		boundsB = thatSprite.getBounds();
		
		if (Rect.intersects(boundsA, boundsB)) {
			overlapRect = intersectRects(boundsA, boundsB);
			for (scanX = overlapRect.left; scanX < overlapRect.right; scanX++) {
				for (scanY = overlapRect.top; scanY < overlapRect.bottom; scanY++) {
					pixelA = getPixel(scanX, scanY);
					pixelB = thatSprite.getPixel(scanX, scanY);
					
					if ((pixelA != 0) && (pixelB != 0)) {
						contactSumX += scanX;
						contactSumY += scanY;
						contactCount++;
					}
				}
			}
		}
		
		// The contact point is the mean world coordinate of the pixels where both sprites are
		// non-zero.
		contactPoint.x = contactSumX / contactCount;
		contactPoint.y = contactSumY / contactCount;
		final Vector2 contactVector = contactPoint;
		
		// Go back to the original frame location.
		position.x -= stepXA;
		position.y -= stepYA;
		thatSprite.position.x -= stepXB;
		thatSprite.position.y -= stepYB;
	
		// Points from the contact point to this sprite's centre, using integer halves of width and
		// height.
		contactDx = position.x + width / 2 - contactVector.x;
		contactDy = position.y + height / 2 - contactVector.y;

		// Math.atan yields an angle between -PI/2 and PI/2, and a zero contactDx maps to PI/2. The
		// reflection below gives the same velocity for either direction of that normal.
		contactAngle = (float) (contactDx == 0 ?
				Math.PI/2 : Math.atan(contactDy/contactDx));
		
		/*
		 * At this point, the sprites are immediately adjacent with
		 * an up-to-date contact point and angle. We can now use rigid-body
		 * collision reaction dynamics to calculate new velocities.
		 */
		
		// Velocity magnitude.
		velocityX = velocity.x;
		velocityY = velocity.y;
		zeroX = 0.0f;
		zeroY = 0.0f;
		speed = (float) Math.sqrt(velocityX * velocityX + velocityY * velocityY);
		// The other body's velocity is fixed at zero, so otherNormalVel and its term in
		// newNormalVel are 0.
		otherSpeed = (float) Math.sqrt(zeroX * zeroX + zeroY * zeroY);
		
		// Direction of each velocity.
		direction = Geometry.angleOf(velocityX, velocityY);
		otherDirection = Geometry.angleOf(zeroX, zeroY);
		
		// Project velocities onto the contact normal and tangent.
		normalVel = (float) (speed * Math.cos(direction - contactAngle));
		tangentVel = (float) (speed * Math.sin(direction - contactAngle));
		otherNormalVel = (float) (otherSpeed * Math.cos(otherDirection - contactAngle));
		
		// Calculate new velocity.
		massA = 1;
		// With masses 1 and 999999, newNormalVel is (1 - 999999) / 1000000 times normalVel, about
		// -0.999998 times it. The normal component is almost exactly reversed, while the tangent
		// component is kept.
		massB = 999999;
		
		newNormalVel = (((massA - massB) * normalVel + 2 * massB * otherNormalVel) 
			/ (massA + massB));
		newTangentVel = tangentVel;
		
		velocity.x = (float) (Math.cos(contactAngle) * newNormalVel 
			+ Math.cos(contactAngle + Math.PI / 2) * newTangentVel);
		velocity.y = (float) (Math.sin(contactAngle) * newNormalVel 
			+ Math.sin(contactAngle + Math.PI / 2) * newTangentVel);

		// Keeps 70 percent of the rebound: with contactAngle 0, velocity (10, 0) becomes about
		// (-7, 0).
		velocity.x *= 0.7;
		velocity.y *= 0.7;
	}

}
