/*
 * Starts a two player eight ball game from the two player menu, sending the player versus player
 * variant and the eight ball type as GAMEMODE and GAMETYPE extras.
 */
package com.zensarex.flickpooldemo.activities;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.zensarex.flickpooldemo.model.GameType;
import com.zensarex.flickpooldemo.model.GameVariant;

final class TwoPlayerEightBallClickListener implements OnClickListener {

	private TwoPlayerMenuActivity activity;

	TwoPlayerEightBallClickListener(final TwoPlayerMenuActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final View v) {
		Intent intent = new Intent("com.zensarex.flickpooldemo.intent.action.FLICKPOOLGAME");
		intent.putExtra("GAMEMODE", GameVariant.PLAYERVSPLAYER);
		intent.putExtra("GAMETYPE", GameType.EIGHTBALL);
		activity.startActivity(intent);
		// The menu is finished so it does not sit under the game on the back stack.
		activity.finish();
	}
}
