package com.zensarex.flickpooldemo.activities;

import android.content.DialogInterface;

final class ConfirmQuitListener implements DialogInterface.OnClickListener {

	private FlickPoolGameActivity activity;

	ConfirmQuitListener(FlickPoolGameActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// Quits the current game but leaves the activity open, then clears the pause flag.
		activity.game.quit();
		activity.game.paused = false;
		dialog.cancel();
	}

}
