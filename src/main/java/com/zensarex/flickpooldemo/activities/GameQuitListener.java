/*
 * Dialog button handler for quitting mid-game. It cancels the dialog, then finishes the game
 * activity and swaps the default closing animation for the fade pair.
 */
package com.zensarex.flickpooldemo.activities;

import android.content.DialogInterface;

import com.zensarex.flickpooldemo.R;

final class GameQuitListener implements DialogInterface.OnClickListener {

	private FlickPoolGameActivity activity;

	GameQuitListener(FlickPoolGameActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.cancel();
		activity.finish();
		activity.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	}

}
