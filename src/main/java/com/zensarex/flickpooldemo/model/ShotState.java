/*
 * Names the six shot phases, from aiming and shooting to spin adjustment and ball moving.
 */
package com.zensarex.flickpooldemo.model;

public enum ShotState {
	NONE,
	AIM,
	SHOOT,
	ADJUSTSPIN,
	MOVEBALL,
	MOVEBALLBASELINE
}
