package com.zensarex.flickpooldemo.geometry;

/**
 * Both vectors start at the origin, and number and radius start at zero.
 */
public final class MirrorBall {
    public Vector2 position;
    public Vector2 velocity;
    public int number;
    public double radius;

    public MirrorBall() {
        this.position = new Vector2();
        this.velocity = new Vector2();
    }
}
