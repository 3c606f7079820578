/*
 * Static random helpers that share one Random seeded from the clock when the class loads.
 */
package com.zensarex.flickpooldemo.support;

import java.util.Random;

public final class RandomUtil {

	private static Random random = new Random(System.currentTimeMillis());

	/**
	 * Returns a value in [0, maxValue).
	 */
	public static double nextDouble(final double maxValue) {
		return random.nextDouble() * maxValue;
	}
	
	/**
	 * A zero bound returns 0 instead of letting Random.nextInt throw; negative bounds still throw.
	 */
	public static int nextInt(final int maxValue) {
		return maxValue == 0 ? 0 : random.nextInt(maxValue);
	}
	
	/**
	 * Gives a value in [-0.5, 0.5), centred on zero.
	 */
	public static double nextSymmetric() {
		return random.nextDouble() - 0.5;
	}
}
