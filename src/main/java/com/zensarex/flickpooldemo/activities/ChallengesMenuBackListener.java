/*
 * Back button handler for the challenges menu that finishes that activity, then overrides its exit
 * animation with the same fade the menu plays when it opens.
 */
package com.zensarex.flickpooldemo.activities;

import android.view.View;

import com.zensarex.flickpooldemo.R;

final class ChallengesMenuBackListener implements View.OnClickListener {

	private SinglePlayerChallengesMenuActivity activity;
	
	ChallengesMenuBackListener(SinglePlayerChallengesMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		activity.finish();
		activity.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	}

}
