/*
 * Steps the regular ball set on the preferences activity through a loop on each tap, classic to
 * modern to stars and stripes and back to classic, then has the activity refresh.
 */
package com.zensarex.flickpooldemo.activities;

import android.view.View;
import android.view.View.OnClickListener;

import com.zensarex.flickpooldemo.model.TableTheme;

final class StyleCycleListener implements OnClickListener {

	private PreferencesMenuActivity activity;

	StyleCycleListener(final PreferencesMenuActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final View v) {
		// A value outside these three cases is kept unchanged.
		switch (activity.ballSet) {
		case CLASSIC:
			activity.ballSet = TableTheme.MODERN;
			break;
		case MODERN:
			activity.ballSet = TableTheme.STARS_AND_STRIPES;
			break;
		case STARS_AND_STRIPES:
			activity.ballSet = TableTheme.CLASSIC;
			break;
		}
		activity.updatePreferences();
	}

}
