package com.zensarex.flickpooldemo.geometry;

/**
 * Both positions start at the origin, and pocketCount and width start at zero.
 */
public final class MirrorBall {
    public Vector2 ballPosition;
    public Vector2 cuePosition;
    public int pocketCount;
    public double width;

    public MirrorBall() {
        this.ballPosition = new Vector2();
        this.cuePosition = new Vector2();
    }
}
