/*
 * Handles the restart button of the pause dialog. Play restarts on the same table and activity
 * rather than in a new screen.
 */
package com.zensarex.flickpooldemo.activities;

import android.content.DialogInterface;

final class RestartGameListener implements DialogInterface.OnClickListener {

	private FlickPoolGameActivity activity;

	RestartGameListener(FlickPoolGameActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// Restarts the game in the same activity, then clears the pause flag.
		activity.game.startGame();
		activity.game.drawingPaused = false;
		// Closes the dialog last, once the table is running again.
		dialog.cancel();
	}

}
