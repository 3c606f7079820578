/*
 * Static 2D helpers for ball motion: angle conversion, a direction angle in [0, 2π), the time
 * until two moving circles touch, the crossing of two lines, and in-place rotation. Several
 * results pass through float, so they carry only float precision. timeToCollision and
 * lineIntersection write into static scratch vectors shared by every caller.
 */
package com.zensarex.flickpooldemo.support;

import com.zensarex.flickpooldemo.geometry.Vector2;

public final class Geometry {
	/**
	 * The float cast rounds to float precision before widening back to double, and toDegrees does
	 * the same.
	 */
	public static double toRadians(final double degrees) {
		return (float) (Math.PI * degrees / 180f);
	}

	public static double toDegrees(final double rads) {
		return (float) (180.0f * rads / Math.PI);
	}

	/**
	 * Adjusts atan by quadrant so the result lies in [0, 2π): (-1, 1) gives π - π/4 = 3π/4, (1,
	 * -1) gives 2π - π/4 = 7π/4, and the origin gives 0.
	 */
	public static double angleOf(final double x, final double y) {
		if (x < 0) {
			return (float) (Math.PI + Math.atan(y / x));
		} else if (x > 0 && y >= 0) {
			return (float) Math.atan(y / x);
		} else if (x > 0 && y < 0) {
			return (float) (2 * Math.PI + Math.atan(y / x));
		} else if (x == 0 && y == 0) {
			return 0;
		} else if (x == 0 && y >= 0) {
			return (float) (Math.PI / 2);
		} else {
			return (float) (1.5 * Math.PI);
		}
	}

	public static double distanceSquared(final Vector2 a, final Vector2 b) {
		final double dx = a.x - b.x;
		final double dy = a.y - b.y;
		return dx * dx + dy * dy;
	}

	private static Vector2 tempA = new Vector2();

	private static Vector2 tempB = new Vector2();

	/**
	 * Solves |Δp + Δv·t|² = (r1 + r2)² as a·t² + b·t + c = 0 and returns the smaller root, or -99
	 * with no relative motion or no real root; e.g. ball1 at (0,0) moving (1,0), ball2 still at
	 * (10,0), radii 1 and 1 give a=1, b=-20, c=96, d=16, roots 12 and 8, so 8. A negative root can
	 * also mean the contact is in the past or the balls already overlap.
	 */
	public static double timeToCollision(final Vector2 ball1Pos, final Vector2 ball2Pos, final Vector2 ball1Vel, final Vector2 ball2Vel,
			final double radiusBall1, final double radiusBall2) {

		final double radiusPossibleContact = radiusBall1 + radiusBall2;

		// the next is not a dot product
		tempA.x = ball1Pos.x - ball2Pos.x;
		tempA.y = ball1Pos.y - ball2Pos.y;
		tempB.x = ball1Vel.x - ball2Vel.x;
		tempB.y = ball1Vel.y - ball2Vel.y;

		final double a = Geometry.dot(tempB, tempB);

		double timeMoveBalls = 0;

		if (a == 0) {
			// The balls arent moving relative to each other.
			timeMoveBalls = -99;
		} else {

			final double b = 2.0 * Geometry.dot(tempA, tempB);

			final double c = Geometry.dot(tempA, tempA) - (radiusPossibleContact * radiusPossibleContact);

			final double d = (b * b) - (4 * a * c);

			if (d < 0) {
				timeMoveBalls = -99;
			} else if (d == 0) {
				// the right side of the radical is zero. the ball is grazing
				// the head but isn't really making impact. However we'll call this as 'contact formed' so we
				// can take care of this.

				timeMoveBalls = -b / (2 * a);
			} else {
				// two possible solutions
				final double root = Math.sqrt(d);

				final double r1 = (-b + root) / (2 * a);
				final double r2 = (-b - root) / (2 * a);

				timeMoveBalls = Math.min(r1, r2);
			}
		}

		return timeMoveBalls;
	}

	private static double dot(final Vector2 a, final Vector2 b) {
		return a.x * b.x + a.y * b.y;
	}

	// Cramer's rule
	private static Vector2 intersectionPoint = new Vector2(0, 0);

	/**
	 * Returns the shared intersectionPoint, so callers must copy it before the next call;
	 * (0,0)-(2,2) against (0,2)-(2,0) gives d = -8 and (1,1), while parallel lines make d zero and
	 * the coordinates infinite or NaN.
	 */
	public static Vector2 lineIntersection(final double p1x, final double p1y, final double p2x, final double p2y, final double p3x, final double p3y, final double p4x, final double p4y) {
		final double d = (p1x - p2x) * (p3y - p4y) - (p1y - p2y) * (p3x - p4x);

		intersectionPoint.x = ((p1x * p2y - p1y * p2x) * (p3x - p4x) - (p1x - p2x) * (p3x * p4y - p3y * p4x)) / d;
		intersectionPoint.y = ((p1x * p2y - p1y * p2x) * (p3y - p4y) - (p1y - p2y) * (p3x * p4y - p3y * p4x)) / d;

		return intersectionPoint;
	}

	/**
	 * Rotates in place, counterclockwise when y points up, using cos and sin rounded to float.
	 */
	public static void rotate(final Vector2 vector, final double radians) {
		final double ox = vector.x;
		final double oy = vector.y;
		final double cosv = (float) Math.cos(radians);
		final double sinv = (float) Math.sin(radians);
		vector.x = ox * cosv - oy * sinv;
		vector.y = ox * sinv + oy * cosv;
	}
}
