package com.zensarex.flickpooldemo.geometry;

/**
 * All fields start at zero or false until set.
 */
public final class ShotAim {
    public boolean potted;
    public double radius;
    public double x;
    public double y;
}
