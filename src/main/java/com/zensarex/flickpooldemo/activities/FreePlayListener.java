/*
 * Starts free play through the FLICKPOOLGAME intent, using the PRACTICE variant with the CHALLENGE
 * game type, so only the GAMEMODE extra separates it from the challenge launches.
 */
package com.zensarex.flickpooldemo.activities;

import android.content.Intent;
import android.view.View;

final class FreePlayListener implements View.OnClickListener {

	private SinglePlayerMenuActivity activity;

	FreePlayListener(SinglePlayerMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		Intent i = new Intent("com.zensarex.flickpooldemo.intent.action.FLICKPOOLGAME");
		i.putExtra("GAMEMODE", com.zensarex.flickpooldemo.model.GameVariant.PRACTICE);
		i.putExtra("GAMETYPE", com.zensarex.flickpooldemo.model.GameType.CHALLENGE);
		activity.startActivity(i);
		// The menu is finished, so leaving the game skips it.
		activity.finish();
	}

}
