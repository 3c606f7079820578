/*
 * Dialog button handler that ends the game screen by finishing the game activity, then overriding
 * its closing animation with the shared fade-in and fade-out pair.
 */
package com.zensarex.flickpooldemo.activities;

import android.content.DialogInterface;

import com.zensarex.flickpooldemo.R;

final class FinishGameListener implements DialogInterface.OnClickListener {

	private FlickPoolGameActivity activity;

	FinishGameListener(FlickPoolGameActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		activity.finish();
		activity.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	}

}
