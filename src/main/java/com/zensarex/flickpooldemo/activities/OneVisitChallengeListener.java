/*
 * Launches the one-visit challenge through the FLICKPOOLGAME intent, with ONEVISITCHALLENGE under
 * GAMEMODE and CHALLENGE under GAMETYPE.
 */
package com.zensarex.flickpooldemo.activities;

import android.content.Intent;
import android.view.View;

final class OneVisitChallengeListener implements View.OnClickListener {

	private SinglePlayerChallengesMenuActivity activity;

	OneVisitChallengeListener(SinglePlayerChallengesMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		Intent i = new Intent("com.zensarex.flickpooldemo.intent.action.FLICKPOOLGAME");
		i.putExtra("GAMEMODE", com.zensarex.flickpooldemo.model.GameVariant.ONEVISITCHALLENGE);
		i.putExtra("GAMETYPE", com.zensarex.flickpooldemo.model.GameType.CHALLENGE);
		activity.startActivity(i);
		// The challenges menu is finished once the game starts, so backing out of the game skips
		// this menu.
		activity.finish();
	}

}
