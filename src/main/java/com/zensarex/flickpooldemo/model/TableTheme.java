/*
 * Lists six table looks, three general themes and three challenge themes.
 */
package com.zensarex.flickpooldemo.model;

public enum TableTheme {
	CLASSIC,
	MODERN,
	STARS_AND_STRIPES,
	CHALLENGE_RED,
	CHALLENGE_STARS,
	CHALLENGE_SMILEY
}
