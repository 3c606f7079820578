/*
 * Starts the game activity in two minute challenge mode from the challenges menu, putting the
 * variant under GAMEMODE and the challenge game type under GAMETYPE.
 */
package com.zensarex.flickpooldemo.activities;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.zensarex.flickpooldemo.model.GameType;
import com.zensarex.flickpooldemo.model.GameVariant;

final class TwoMinuteChallengeClickListener implements OnClickListener {

	private SinglePlayerChallengesMenuActivity activity;

	TwoMinuteChallengeClickListener(
			final SinglePlayerChallengesMenuActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final View v) {
		Intent intent = new Intent("com.zensarex.flickpooldemo.intent.action.FLICKPOOLGAME");
		intent.putExtra("GAMEMODE", GameVariant.TWOMINUTECHALLENGE);
		intent.putExtra("GAMETYPE", GameType.CHALLENGE);
		activity.startActivity(intent);
		// Finishing here means Back from the game skips the challenges menu.
		activity.finish();

	}
}
