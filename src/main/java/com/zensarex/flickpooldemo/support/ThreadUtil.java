/*
 * Sleeps the current thread; an interruption ends the sleep early, and its exception is printed,
 * not rethrown.
 */
package com.zensarex.flickpooldemo.support;

public final class ThreadUtil {
	
	public static void sleep(long milliseconds) {
		try {
			Thread.sleep(milliseconds);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
