package com.zensarex.flickpooldemo.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;

import com.zensarex.flickpooldemo.model.Difficulty;

/**
 * Turns the chosen item of a difficulty list into a Difficulty value on the preferences activity,
 * by list position, and then has the activity refresh.
 */
final class DifficultySelectedListener implements OnItemSelectedListener {

	private PreferencesMenuActivity activity;

	DifficultySelectedListener(final PreferencesMenuActivity activity) {
		this.activity = activity;
	}

	public final void onItemSelected(final AdapterView<?> arg0, final View arg1,
			final int position, final long id) {
		// Positions map in the order easy, medium, hard, insane, so position 2 gives HARD; a
		// position past 3 keeps the old value but still refreshes.
		switch (position) {
		case 0:
			activity.difficulty = Difficulty.EASY;
			break;
		case 1:
			activity.difficulty = Difficulty.MEDIUM;
			break;
		case 2:
			activity.difficulty = Difficulty.HARD;
			break;
		case 3:
			activity.difficulty = Difficulty.INSANE;
			break;
		}
		activity.updatePreferences();
	}

	/**
	 * Clearing the selection changes nothing.
	 */
	public final void onNothingSelected(final AdapterView<?> arg0) {
	}
}
