/*
 * Starts the game activity by its action string, with the variant and type extras that the game
 * screen reads, then closes the single player menu.
 */
package com.zensarex.flickpooldemo.activities;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.zensarex.flickpooldemo.model.GameType;
import com.zensarex.flickpooldemo.model.GameVariant;

/**
 * Starts the continuous timed game from the single player menu.
 */
final class ContinuousTimedClickListener implements OnClickListener {

	private SinglePlayerMenuActivity activity;

	ContinuousTimedClickListener(final SinglePlayerMenuActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final View v) {
		// The intent is resolved by action, not class, so this string must match the action that
		// the game activity answers to.
		Intent intent = new Intent("com.zensarex.flickpooldemo.intent.action.FLICKPOOLGAME");
		intent.putExtra("GAMEMODE", GameVariant.CONTINUOUSTIMED);
		intent.putExtra("GAMETYPE", GameType.CHALLENGE);
		activity.startActivity(intent);
		// Finishing the menu keeps it off the back stack, so leaving the game does not return
		// here.
		activity.finish();
	}
}
