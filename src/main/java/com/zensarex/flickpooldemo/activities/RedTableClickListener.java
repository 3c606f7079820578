/*
 * Handles taps on the red table option of the preferences screen, storing the red colour and
 * refreshing the activity when redUnlocked is set, or else showing a locked notice.
 */
package com.zensarex.flickpooldemo.activities;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

import com.zensarex.flickpooldemo.model.ColorOption;

final class RedTableClickListener implements OnClickListener {

	private PreferencesMenuActivity activity;

	RedTableClickListener(final PreferencesMenuActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final View v) {
		if (activity.redUnlocked) {
			activity.tableColour = ColorOption.RED;
			activity.updatePreferences();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			// Not cancelable, so the notice closes only through OK, whose DialogCancelListener
			// cancels it.
			builder.setMessage(
					"Unlock more tables by completing the single player challenges.\n\n2 challenges = blue table\n4 challenges = red table\n6 challenges = black table")
					.setTitle("Locked!").setCancelable(false)
					.setPositiveButton("OK", new DialogCancelListener(this));
			AlertDialog alert = builder.create();
			alert.show();
		}

	}
}
