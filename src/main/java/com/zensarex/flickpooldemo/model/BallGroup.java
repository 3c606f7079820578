/*
 * Names four ball-group values, from an open table to solids, eight ball and stripes.
 */
package com.zensarex.flickpooldemo.model;

public enum BallGroup {
	FREETABLE,
	SOLIDS,
	EIGHTBALL,
	STRIPES
}
