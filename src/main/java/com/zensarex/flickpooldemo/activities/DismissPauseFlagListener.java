/*
 * Dialog button handler that clears the drawingPaused flag on the activity's game object, so
 * drawing of the game resumes, and then cancels the dialog that was showing.
 */
package com.zensarex.flickpooldemo.activities;

import android.content.DialogInterface;

final class DismissPauseFlagListener implements DialogInterface.OnClickListener {

	private FlickPoolGameActivity activity;

	DismissPauseFlagListener(FlickPoolGameActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		activity.game.drawingPaused = false;
		dialog.cancel();
	}

}
