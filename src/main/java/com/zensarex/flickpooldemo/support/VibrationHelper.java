/*
 * Wraps the system Vibrator behind an enabled flag that starts false; vibrate asks for a buzz of
 * the given milliseconds only while that flag is true.
 */
package com.zensarex.flickpooldemo.support;

import android.content.Context;
import android.os.Vibrator;

public final class VibrationHelper {
	
	private boolean enabled = false;

	private Vibrator vibrator;
	
	public VibrationHelper(Context context) {
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}
	
	public final void vibrate(long duration) {
		if (enabled) {
			vibrator.vibrate(duration);
		}
	}	
}
