/*
 * Selects the green table on the preferences activity and has it refresh; unlike the blue, red and
 * black options it checks no unlock flag.
 */
package com.zensarex.flickpooldemo.activities;

import android.view.View;
import android.view.View.OnClickListener;

import com.zensarex.flickpooldemo.model.ColorOption;

final class GreenTableClickListener implements OnClickListener {

	private PreferencesMenuActivity activity;

	GreenTableClickListener(final PreferencesMenuActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final View v) {
		activity.tableColour = ColorOption.GREEN;
		activity.updatePreferences();
	}
}
