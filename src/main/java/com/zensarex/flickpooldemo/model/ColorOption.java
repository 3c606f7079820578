/*
 * Lists four colour choices, red, green, blue and black, with no extra data.
 */
package com.zensarex.flickpooldemo.model;

public enum ColorOption {
	RED,
	GREEN,
	BLUE,
	BLACK
}
