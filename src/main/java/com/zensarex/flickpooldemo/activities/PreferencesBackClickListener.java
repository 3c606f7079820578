/*
 * Closes the preferences screen, saving the chosen settings before finishing and then fading out.
 */
package com.zensarex.flickpooldemo.activities;

import android.view.View;
import android.view.View.OnClickListener;

import com.zensarex.flickpooldemo.R;

final class PreferencesBackClickListener implements OnClickListener {

	private PreferencesMenuActivity activity;

	PreferencesBackClickListener(final PreferencesMenuActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final View arg0) {
		PreferencesMenuActivity.savePreferences(activity);
		activity.finish();
		// Called straight after finish so the fade animations replace the default closing
		// transition.
		activity.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	}
}
