package com.zensarex.flickpooldemo.activities;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.zensarex.flickpooldemo.model.GameType;
import com.zensarex.flickpooldemo.model.GameVariant;

/**
 * Starts a timed challenge game against the droid from the single player menu.
 */
final class VsDroidChallengeClickListener implements OnClickListener {

	private SinglePlayerMenuActivity activity;

	VsDroidChallengeClickListener(final SinglePlayerMenuActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final View v) {
		Intent intent = new Intent("com.zensarex.flickpooldemo.intent.action.FLICKPOOLGAME");
		// The mode here is CONTINUOUSTIMED, not PLAYERVSDROID, and it is paired with the CHALLENGE
		// type.
		intent.putExtra("GAMEMODE", GameVariant.CONTINUOUSTIMED);
		intent.putExtra("GAMETYPE", GameType.CHALLENGE);
		activity.startActivity(intent);
		activity.finish();
	}
}
