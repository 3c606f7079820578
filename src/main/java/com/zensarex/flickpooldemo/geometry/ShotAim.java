/*
 * Holds one shot's aim: a readiness flag, the current and target angles, and the power.
 */
package com.zensarex.flickpooldemo.geometry;

public final class ShotAim {
    public boolean ready;
    public double angle;
    public double targetAngle;
    public double power;
}
