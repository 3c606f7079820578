/*
 * Ranks four difficulty levels in declared order, from EASY up to INSANE.
 */
package com.zensarex.flickpooldemo.model;

public enum Difficulty {
	EASY, MEDIUM, HARD, INSANE
}
