package com.zensarex.flickpooldemo.sprite;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.zensarex.flickpooldemo.R;
import com.zensarex.flickpooldemo.geometry.Vector2;
import com.zensarex.flickpooldemo.model.TableTheme;
import com.zensarex.flickpooldemo.support.BitmapLoader;
import com.zensarex.flickpooldemo.support.Geometry;

public final class Ball extends Sprite {
   /**
    * The ball number, used to pick its texture.
    */
   public int number;
   /**
    * Id of the pointer holding this ball; negative while no pointer holds it.
    */
   public int	pointerId;
   public boolean pocketed = false; // whether this ball has been pocketed
   public int		pocketTarget = -1;
   public boolean visible = true;
   /** While positive, the rolling offset is not updated; counts down in applyFriction. */
   public int cooldown = 0;
   public double radius;
   /**Angle of the direction of travel, used to calculate rotation of the ball */
   private double angle = (float) (Math.PI / 2);
   private double rollOffset = 0.0;

   /**
	 * @param balltype
	 *            the ball number
	 * @param theme
	 *            the table theme that selects the texture
	 * @param shadow
	 *            bitmap handed to the sprite
	 * @param resources
	 *            resources to load bitmaps from
	 * @param scale
	 *            scale applied to all bitmaps
	 */
   public Ball(int balltype, TableTheme theme, Bitmap shadow, Resources resources, double scale) {
      this(balltype, theme, shadow, resources, scale, new Vector2(0,0));
   }

   private Ball(int balltype, TableTheme theme, Bitmap shadow, Resources resources, double scale,
			Vector2 position) {
		// Only Sprite receives the shadow argument; the field set below is the one drawShadow
		// uses.
		super(shadow, position.x, position.y, scale);
		number = balltype;

		this.position.x = position.x;
		this.position.y = position.y;


		ballBitmap = loadTexture(balltype, theme, resources);
		ballBitmap = BitmapLoader.scale(ballBitmap, scale, scale);

		frameHeight = ballBitmap.getHeight();
		alphaMask = BitmapLoader.load(resources, R.drawable.ball_alpha_mask, scale, scale);
		shading = BitmapLoader.load(resources, R.drawable.ball_shading, scale, scale);
		pocketedShading = BitmapLoader.load(resources, R.drawable.pocketted_ball_shading, scale, scale);
		lightBitmap = BitmapLoader.load(resources, R.drawable.ball_light, scale, scale);
		this.shadow = BitmapLoader.load(resources, R.drawable.ball_shadow, scale, scale);
		shadowWidth = this.shadow.getWidth();
		shadowHeight = this.shadow.getHeight();
		pointerId = -1;
		// width is an int, so an odd width rounds down: 41 gives 20.0.
		radius = width / 2;

		paint.setColor(0xFF000000);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setFilterBitmap(true);
		dstRect = new Rect(0, 0, width, height);
		srcRect = new Rect(0, 0, 0, 0);
	}

	/**
	 * Load the texture for this ball.
	 *
	 * @param num
	 *            the ball number
	 * @param theme
	 *            the table theme
	 * @param resources
	 *            resources to load the texture from
	 */
	private Bitmap loadTexture(int num, TableTheme theme, Resources resources) {
		switch (theme) {
		// Numbers outside 0 to 15 leave the texture as it was, which on the first load is null.
		case CLASSIC:
			switch (num) {
			case 0:
				texture = BitmapLoader.load(resources, R.drawable.ball_texture_0);
				break;
			case 1:
				texture = BitmapLoader.load(resources, R.drawable.ball_texture_1);
				break;
			case 2:
				texture = BitmapLoader.load(resources, R.drawable.ball_texture_2);
				break;
			case 3:
				texture = BitmapLoader.load(resources, R.drawable.ball_texture_3);
				break;
			case 4:
				texture = BitmapLoader.load(resources, R.drawable.ball_texture_4);
				break;
			case 5:
				texture = BitmapLoader.load(resources, R.drawable.ball_texture_5);
				break;
			case 6:
				texture = BitmapLoader.load(resources, R.drawable.ball_texture_6);
				break;
			case 7:
				texture = BitmapLoader.load(resources, R.drawable.ball_texture_7);
				break;
			case 8:
				texture = BitmapLoader.load(resources, R.drawable.ball_texture_8);
				break;
			case 9:
				texture = BitmapLoader.load(resources, R.drawable.ball_texture_9);
				break;
			case 10:
				texture = BitmapLoader.load(resources, R.drawable.ball_texture_10);
				break;
			case 11:
				texture = BitmapLoader.load(resources, R.drawable.ball_texture_11);
				break;
			case 12:
				texture = BitmapLoader.load(resources, R.drawable.ball_texture_12);
				break;
			case 13:
				texture = BitmapLoader.load(resources, R.drawable.ball_texture_13);
				break;
			case 14:
				texture = BitmapLoader.load(resources, R.drawable.ball_texture_14);
				break;
			case 15:
				texture = BitmapLoader.load(resources, R.drawable.ball_texture_15);
				break;
			}
			break;
		case MODERN:
			// Numbers above 8 share one texture, 1 to 7 another; 0 and any negative number get the
			// texture of ball 0.
			if (num > 8) {
				texture = BitmapLoader.load(resources, R.drawable.ball_texture_yellow);
			} else if (num == 8) {
				texture = BitmapLoader.load(resources, R.drawable.ball_texture_8);
			} else if (num > 0) {
				texture = BitmapLoader.load(resources, R.drawable.ball_texture_red);
			} else {
				texture = BitmapLoader.load(resources, R.drawable.ball_texture_0);
			}
			break;
		case STARS_AND_STRIPES:
			if (num > 8) {
				texture = BitmapLoader.load(resources, R.drawable.ball_texture_stripes);
			} else if (num == 8) {
				texture = BitmapLoader.load(resources, R.drawable.ball_texture_8);
			} else if (num > 0) {
				texture = BitmapLoader.load(resources, R.drawable.ball_texture_stars);
			} else {
				texture = BitmapLoader.load(resources, R.drawable.ball_texture_0);
			}
			break;
		case CHALLENGE_RED:
			if (num == 0) {
				texture = BitmapLoader.load(resources, R.drawable.ball_texture_0);
			} else {
				texture = BitmapLoader.load(resources, R.drawable.ball_texture_red);
			}
			break;
		case CHALLENGE_STARS:
			if (num == 0) {
				texture = BitmapLoader.load(resources, R.drawable.ball_texture_0);
			} else {
				texture = BitmapLoader.load(resources, R.drawable.ball_texture_stars);
			}
			break;
		case CHALLENGE_SMILEY:
			if (num == 0) {
				texture = BitmapLoader.load(resources, R.drawable.ball_texture_0);
			} else {
				texture = BitmapLoader.load(resources, R.drawable.ball_texture_smiley);
			}
			break;
		}
		return texture;
	}

	/**
	 * Resolve ball-to-ball collisions.
	 *
	 * @param b
	 *            The ball with which we have collided.
	 * @return the change of this ball's velocity along the contact line
	 */
	public final double resolveCollision(Ball b) {
		contactDx = position.x - b.position.x;
		contactDy = position.y - b.position.y;

		// atan yields an axis in (-π/2, π/2], so the contact line may point either way between the
		// centres; the exchange below gives the same result for either sign, because both normal
		// components flip together. Touching centres with equal x use the vertical axis.
		contactAngle = (float) (contactDx == 0 ? Math.PI / 2 : Math.atan(contactDy / contactDx));

		velocityX = velocity.x;
		velocityY = velocity.y;
		otherVelocityX = b.velocity.x;
		otherVelocityY = b.velocity.y;
		// Speeds and directions are rebuilt in polar form so each velocity can be split into a
		// part along the contact line and a part across it.
		speed = (float) Math.sqrt(velocityX * velocityX + velocityY * velocityY);
		otherSpeed = (float) Math.sqrt(otherVelocityX * otherVelocityX + otherVelocityY * otherVelocityY);
		direction = Geometry.angleOf(velocityX, velocityY);
		otherDirection = Geometry.angleOf(otherVelocityX, otherVelocityY);

		normalVel = (float) (speed * Math.cos(direction - contactAngle));
		tangentVel = (float) (speed * Math.sin(direction - contactAngle));
		otherNormalVel = (float) (otherSpeed * Math.cos(otherDirection - contactAngle));
		otherTangentVel = (float) (otherSpeed * Math.sin(otherDirection - contactAngle));

		massA = mass;
		massB = b.mass;

		// One-dimensional elastic exchange along the contact line. With the default equal masses
		// of 1 the normal parts simply swap: normals 3 and -1 become -1 and 3.
		newNormalVel = ((massA - massB) * normalVel + 2 * massB * otherNormalVel)
				/ (massA + massB);
		// The tangential parts are kept, so a glancing hit only deflects.
		newTangentVel = tangentVel;

		newOtherNormalVel = ((massA * 2) * normalVel + (massB - massA) * otherNormalVel) / (massA + massB);
		newOtherTangentVel = otherTangentVel;

		// Measured before the 0.93 damping below, so it reflects the exchange alone.
		double normalImpactVel = Math.abs(newNormalVel - normalVel);

		velocity.x = (float) (newNormalVel * Math.cos(contactAngle) + newTangentVel
				* Math.cos(contactAngle + (Math.PI / 2)));
		velocity.y = (float) (newNormalVel * Math.sin(contactAngle) + newTangentVel
				* Math.sin(contactAngle + (Math.PI / 2)));
		b.velocity.x = (float) (newOtherNormalVel * Math.cos(contactAngle) + newOtherTangentVel
				* Math.cos(contactAngle + (Math.PI / 2)));
		b.velocity.y = (float) (newOtherNormalVel * Math.sin(contactAngle) + newOtherTangentVel
				* Math.sin(contactAngle + (Math.PI / 2)));

		// Lose some speed on each collision
		velocity.x *= 0.93;
		// Each collision keeps 93% of both velocities: a speed of 10 leaves at 9.3.
		velocity.y *= 0.93;
		b.velocity.x *= 0.93;
		b.velocity.y *= 0.93;

		return normalImpactVel;
	}

	// Moves the ball by its velocity over the elapsed time.
	public final void advance(double elapsed) {
		if (velocity.x != 0 || velocity.y != 0) {

			double dx = velocity.x * elapsed;
			double dy = velocity.y * elapsed;
			position.x += dx;
			position.y += dy;

			// While cooldown is positive the ball still moves but its rolling texture stays
			// frozen.
			if (cooldown == 0) {
				if (force.x > 0 || force.y > 0) {
					rollOffset += frameHeight * (force.x * force.x + force.y * force.y);
					// The remainder keeps the offset inside one texture strip, in [0, frameHeight
					// - height), which drawRolling relies on; a strip only one frame tall makes
					// the divisor zero and the offset NaN.
					rollOffset %= frameHeight - height;
				}

				rollOffset += Math.sqrt(dx * dx + dy * dy);
				rollOffset %= frameHeight - height;
			}

			bounceOffWorldBounds();
		}
	}

	/**
	 * Damp force and velocity; stop them once they get too small.
	 */
	public final void applyFriction(double dampening, double forceDampening) {
		// Cooldown counts down once per friction step and stops at 0.
		if (cooldown > 0) {
			cooldown--;
		}

		if (force.x != 0 || force.y != 0) {
			force.x = force.x * forceDampening;
			force.y = force.y * forceDampening;

			// The squared force is compared with minSpeed, so the real cutoff is about 0.07 for
			// the default 0.005.
			if (force.x * force.x + force.y * force.y < minSpeed) {
				force.x = 0;
				force.y = 0;
			} else {
				// Force is added before the velocity is damped, so it is damped in the same step.
				velocity.x += force.x;
				velocity.y += force.y;
			}
		}

		if (velocity.x != 0 || velocity.y != 0) {
			velocity.x = velocity.x * dampening;
			velocity.y = velocity.y * dampening;
			// A stopped ball keeps its last angle, so its texture does not snap back.
			if (velocity.x * velocity.x + velocity.y * velocity.y < minSpeed) {
				velocity.x = 0;
				velocity.y = 0;
			} else {
				angle = Geometry.angleOf(velocity.x, velocity.y);
			}
		}
	}

	/*
	 * Draws the shadow, offset away from the screen centre.
	 */
	public final void drawShadow(Canvas screen) {
		if (!pocketed) {
			// The bounds are taken from the first canvas drawn and never refreshed.
			if (worldBounds == null) {
				worldBounds = new Rect(0, 0, screen.getWidth(), screen.getHeight());
			}

			int x = (int) position.x;
			int y = (int) position.y;
			x += width / 2;
			y += height / 2; // translate to center of ball

			// The offset grows with distance from the screen centre, up to 15 * baseScale at the
			// edge. With a width of 800, a centre x of 200 and a scale of 1 it is about 7, pushing
			// the shadow left. drawLight applies the same offset with the opposite sign.
			shadowOffsetX = (int) (baseScale * (worldBounds.right / 2 - x) / (worldBounds.right / 2) * 15);
			shadowOffsetY = (int) ((worldBounds.bottom / 2 - y) * baseScale / (worldBounds.bottom / 2) * 15);

			// Centres the larger shadow bitmap on the ball before the offset.
			double dx = (float) position.x - (shadowWidth - width) / 2;
			double dy = (float) position.y - (shadowHeight - height) / 2;
			dx -= shadowOffsetX;
			dy -= shadowOffsetY;

			screen.drawBitmap(shadow, (float) dx, (float) dy, null);
		}
	}

	/**
	 * Draw the body of this non-rolling ball onto an exterior view.
	 *
	 *
	 * @param screen
	 *            the canvas to draw on
	 * @param dx
	 *            left edge of the ball
	 * @param dy
	 *            top edge of the ball
	 */
	public final void drawBody(Canvas screen, double dx, double dy) {
		if (worldBounds == null) {
			worldBounds = new Rect(0, 0, screen.getWidth(), screen.getHeight());
		}

		bufferCanvas.save();

		{
			// Take the last frame of the texture strip.
			int top = frameHeight - height;
			// Uses the same window drawRolling shows at a roll offset of 0.
			int bottom = top + height;
			int left = 0;
			int right = left + width;

			bufferCanvas.drawBitmap(ballBitmap, new Rect(left, top, right, bottom), new Rect(0, 0, width, height), null);
		}

		bufferCanvas.restore();

		bufferCanvas.drawBitmap(shading, 0, 0, null);

		// Clip the frame with a mask.
		bufferCanvas.drawBitmap(alphaMask, 0, 0, paint);
		screen.drawBitmap(buffer, (float) dx, (float) dy, null);
	}

	/**
	 * Draw the body of this rolling ball onto an exterior view.
	 *
	 *
	 * @param screen
	 *            the canvas to draw on
	 * @param index
	 *            index in this.dirtyRects
	 */
	public final void drawRolling(Canvas screen, int index) {
		if (pocketed || !visible) {
			return;
		}

		if (worldBounds == null) {
			worldBounds = new Rect(0, 0, screen.getWidth(), screen.getHeight());
		}

		bufferCanvas.save();

		// Draw the texture strip at the angle of travel, shifted by the roll offset
		double degs = (angle * 180) / Math.PI;
		// The strip scrolls vertically, so the buffer is turned by the travel angle minus 90
		// degrees; the initial angle of π/2 means no rotation.
		bufferCanvas.rotate((float) degs - 90, width / 2f, height / 2f);
		srcRect.left = 0;
		srcRect.top = frameHeight - height - (int) rollOffset;
		srcRect.right = srcRect.left + width;
		srcRect.bottom = srcRect.top + height;
		bufferCanvas.drawBitmap(ballBitmap, srcRect, dstRect, null);
		bufferCanvas.restore();

		// Clip shading
		if (pocketed) {
			bufferCanvas.drawBitmap(pocketedShading, 0, 0, null);
		} else {
			bufferCanvas.drawBitmap(shading, 0, 0, null);
		}

		// Clip the frame with a mask.
		bufferCanvas.drawBitmap(alphaMask, 0, 0, paint);
		screen.drawBitmap(buffer, (float) position.x, (float) position.y, null);

		/* mark the drawn area dirty, with a margin */
		this.dirtyRects[index].dirty = true;
		this.dirtyRects[index].rect.left = (int) position.x + width - shadowWidth - 7;
		this.dirtyRects[index].rect.top = (int) position.y + width - shadowWidth - 7;
		this.dirtyRects[index].rect.right = (int) position.x + shadowWidth + 7;
		this.dirtyRects[index].rect.bottom = (int) position.y + shadowHeight + 7;
	}

	/**
	 * Reload the texture of this ball for another theme.
	 *
	 * @param theme
	 *            the new theme
	 * @param resources
	 *            resources to load the texture from
	 */
	public final void setBallType(TableTheme theme, Resources resources) {
		ballBitmap = loadTexture(number, theme, resources);
		// frameHeight is not recomputed, so a new texture must have the same strip height.
		ballBitmap = BitmapLoader.scale(ballBitmap, baseScale, baseScale);
	}

	/**
	 * Return whether this ball is in the slop region near the argument.
	 *
	 * @param m
	 *            The mouse position to test.
	 */
	public final boolean isNear(Vector2 m) {
		// The hit box is the ball's square widened by tolerance on every side.
		return (m.x >= position.x - tolerance && m.x <= position.x + width + tolerance
				&& m.y >= position.y - tolerance && m.y <= position.y + height + tolerance);
	}

	public final Vector2 getBounds() {
		// The same Vector2 is returned on every call and overwritten by the next one.
		centerPoint.x = position.x+radius;
		centerPoint.y = position.y+radius;
		return centerPoint;
	}

	public final void setCenter(double x, double y) {
		position.x = x - width / 2;
		position.y = y - height / 2;
	}

	public final void drawLight(Canvas screen) {
		if (!pocketed) {
			double dx = (float) position.x - (shadowWidth - width) / 2;
			double dy = (float) position.y - (shadowHeight - height) / 2;

			dx += shadowOffsetX;
			dy += shadowOffsetY;

			screen.drawBitmap(lightBitmap, (float) dx, (float) dy, null);
		}
	}

	public final boolean overlaps(Ball b) {
		// Compares top-left corners, which equals comparing centres only for balls of the same
		// size.
		double centerDistSquared =  Geometry.distanceSquared(position, b.position);
		double distSquared = (radius  + b.radius) * (radius + b.radius);
		
		return (centerDistSquared < distSquared);
	} 
	
	public final boolean isHeld() {
		return pointerId >= 0;
	}
	

	/**
	 * @return the squared speed of this ball
	 */
	public final double getSpeedSquared() {
		return velocity.x * velocity.x + velocity.y * velocity.y;
	}

	private double minSpeed = 0.005;

	public boolean selected = false;

	private Bitmap alphaMask;

	private Bitmap shading;
	private Bitmap pocketedShading;
	private Bitmap lightBitmap;
	private Bitmap ballBitmap;
	/**
	 * Field initialisers run after the Sprite constructor, so width and height are already set
	 * here.
	 */
	private Bitmap buffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	private Canvas bufferCanvas = new Canvas(buffer);
	private int frameHeight;

	private double mass = 1;
	private Paint paint = new Paint();

	// mouse input tolerance
	private int tolerance = 20;

	private Vector2 centerPoint = new Vector2();
	private Bitmap shadow;

	private int shadowOffsetX;
	private int shadowOffsetY;
	private int shadowWidth;
	private int shadowHeight;
	private Bitmap texture;
	private Rect dstRect;
	private Rect srcRect;
}
