/*
 * Opens the single player challenges screen by starting an activity through an implicit intent
 * with a custom action string.
 */
package com.zensarex.flickpooldemo.activities;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

final class ChallengesClickListener implements OnClickListener {

	private SinglePlayerMenuActivity activity;

	ChallengesClickListener(final SinglePlayerMenuActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final View v) {
		Intent intent = new Intent(
				"com.zensarex.flickpooldemo.intent.action.SINGLEPLAYERCHALLENGES");
		// The menu is not finished, so Back returns to it.
		activity.startActivity(intent);
	}
}
