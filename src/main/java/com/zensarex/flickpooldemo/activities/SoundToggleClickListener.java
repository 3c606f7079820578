/*
 * Keeps the preferences screen's sound flag in step with its toggle and passes every change on at
 * once.
 */
package com.zensarex.flickpooldemo.activities;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ToggleButton;

/**
 * Copies a toggle's checked state into the activity on each click.
 */
final class SoundToggleClickListener implements OnClickListener {

	private PreferencesMenuActivity activity;
	/**
	 * The toggle is held here because the clicked view argument is never read.
	 */
	private final ToggleButton toggle;

	SoundToggleClickListener(final PreferencesMenuActivity activity,
			final ToggleButton toggle) {
		this.activity = activity;
		this.toggle = toggle;
	}

	public final void onClick(final View arg0) {
		// By the time the click is handled the toggle has already flipped, so this reads the new
		// state.
		activity.soundOn = toggle.isChecked();
		// Called after the flag is set, so updatePreferences sees the new value.
		activity.updatePreferences();
	}
}
