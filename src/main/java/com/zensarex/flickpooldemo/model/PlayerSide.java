/*
 * Identifies which side is acting, with NONE for no side at all.
 */
package com.zensarex.flickpooldemo.model;

public enum PlayerSide {
	NONE, PLAYER1, PLAYER2, DROID
}
