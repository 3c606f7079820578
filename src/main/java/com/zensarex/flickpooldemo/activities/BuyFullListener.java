/*
 * Handles a button in the game screen's dialog. It opens the app's market page, built from the
 * package name, and then ends the game by the same path as the quit choice.
 */
package com.zensarex.flickpooldemo.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class BuyFullListener implements DialogInterface.OnClickListener {

	private FlickPoolGameActivity activity;

	BuyFullListener(FlickPoolGameActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// Opens this app's store page, then ends the game as "No thanks" does.
		activity.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + activity.getPackageName())));
		// A fresh GameQuitListener gets the same dialog and button, so how the game ends is
		// defined in that one handler.
		new GameQuitListener(activity).onClick(dialog, which);
	}

}
