package com.zensarex.flickpooldemo.geometry;

/**
 * All fields start at zero, and point starts at the origin.
 */
public final class ShotCandidate {
    public Vector2 point;
    public double angle;
    public int ballIndex;
    public double cost;

    public ShotCandidate() {
        this.point = new Vector2();
    }
}
