/*
 * Names the four collision and pocket events that SoundPlayer maps to sounds.
 */
package com.zensarex.flickpooldemo.model;

public enum SoundEvent {

	BALL_BALL_HIT,
	BALL_CUSHION_HIT,
	CUE_BALL_HIT,
	POCKETTED_BALL,

}
