package com.zensarex.flickpooldemo.geometry;

/**
 * All fields start at zero, and aim starts at the origin.
 */
public final class ShotCandidate {
    public Vector2 aim;
    public double angle;
    public int count;
    public double force;

    public ShotCandidate() {
        this.aim = new Vector2();
    }
}
