/*
 * Names four kinds of game: eight ball, nine ball, challenge and practice.
 */
package com.zensarex.flickpooldemo.model;

public enum GameType {
	EIGHTBALL, NINEBALL, CHALLENGE, PRACTICE
}
