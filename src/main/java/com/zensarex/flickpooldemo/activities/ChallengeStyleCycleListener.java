/*
 * Steps the challenge ball set on the preferences activity through a fixed loop on each tap, from
 * red to stars to smiley and back to red, then has the activity refresh.
 */
package com.zensarex.flickpooldemo.activities;

import android.view.View;
import android.view.View.OnClickListener;

import com.zensarex.flickpooldemo.model.TableTheme;

final class ChallengeStyleCycleListener implements OnClickListener {

	private PreferencesMenuActivity activity;

	ChallengeStyleCycleListener(final PreferencesMenuActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final View v) {
		// Any value other than these three is left as it is, yet the refresh below still runs.
		switch (activity.challengeBallSet) {
		case CHALLENGE_RED:
			activity.challengeBallSet = TableTheme.CHALLENGE_STARS;
			break;
		case CHALLENGE_STARS:
			activity.challengeBallSet = TableTheme.CHALLENGE_SMILEY;
			break;
		case CHALLENGE_SMILEY:
			activity.challengeBallSet = TableTheme.CHALLENGE_RED;
			break;
		}
		activity.updatePreferences();
	}
}
