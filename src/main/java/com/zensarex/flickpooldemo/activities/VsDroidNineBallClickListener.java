/*
 * Starts a nine ball game against the computer from the single player menu, sending the player
 * versus droid variant and the nine ball type as GAMEMODE and GAMETYPE extras.
 */
package com.zensarex.flickpooldemo.activities;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.zensarex.flickpooldemo.model.GameType;
import com.zensarex.flickpooldemo.model.GameVariant;

final class VsDroidNineBallClickListener implements OnClickListener {

	private SinglePlayerMenuActivity activity;

	VsDroidNineBallClickListener(final SinglePlayerMenuActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final View v) {
		Intent intent = new Intent("com.zensarex.flickpooldemo.intent.action.FLICKPOOLGAME");
		intent.putExtra("GAMEMODE", GameVariant.PLAYERVSDROID);
		intent.putExtra("GAMETYPE", GameType.NINEBALL);
		activity.startActivity(intent);
		// The menu is finished so it does not sit under the game on the back stack.
		activity.finish();
	}
}
