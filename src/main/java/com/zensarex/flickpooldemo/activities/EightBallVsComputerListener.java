/*
 * Starts an eight-ball game against the computer by sending the FLICKPOOLGAME intent with
 * PLAYERVSDROID under GAMEMODE and EIGHTBALL under GAMETYPE.
 */
package com.zensarex.flickpooldemo.activities;

import android.content.Intent;
import android.view.View;

final class EightBallVsComputerListener implements View.OnClickListener {

	private SinglePlayerMenuActivity activity;

	EightBallVsComputerListener(SinglePlayerMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		Intent i = new Intent("com.zensarex.flickpooldemo.intent.action.FLICKPOOLGAME");
		i.putExtra("GAMEMODE", com.zensarex.flickpooldemo.model.GameVariant.PLAYERVSDROID);
		i.putExtra("GAMETYPE", com.zensarex.flickpooldemo.model.GameType.EIGHTBALL);
		activity.startActivity(i);
		// The menu is finished after the launch, so leaving the game does not return to this menu.
		activity.finish();
	}

}
