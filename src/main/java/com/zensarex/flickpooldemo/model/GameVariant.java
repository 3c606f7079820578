/*
 * Lists ten game variants: practice, two opponent modes, a continuous timed mode, and timed and
 * visit-limited challenges.
 */
package com.zensarex.flickpooldemo.model;

public enum GameVariant {
	PRACTICE,
	PLAYERVSPLAYER,
	PLAYERVSDROID,
	CONTINUOUSTIMED,
	FOURMINUTECHALLENGE,
	THREEMINUTECHALLENGE,
	TWOMINUTECHALLENGE,
	FIVEVISITCHALLENGE,
	THREEVISITCHALLENGE,
	ONEVISITCHALLENGE
}
