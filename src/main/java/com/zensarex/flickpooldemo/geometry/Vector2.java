/*
 * Mutable 2D point or vector with public double coordinates; the no-argument constructor gives the
 * origin.
 */
package com.zensarex.flickpooldemo.geometry;

public final class Vector2 {
    public double x;
    public double y;

    public Vector2() {
        this(0, 0);
    }

    public Vector2(double x, double y) {
        this.x = x;
        this.y = y;
    }

}
