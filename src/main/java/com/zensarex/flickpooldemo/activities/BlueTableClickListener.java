/*
 * Handles taps on the blue table option of the preferences screen, storing the blue colour and
 * refreshing the activity when blueUnlocked is set, or else showing a notice of what unlocks each
 * table.
 */
package com.zensarex.flickpooldemo.activities;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

import com.zensarex.flickpooldemo.model.ColorOption;

final class BlueTableClickListener implements OnClickListener {
	private PreferencesMenuActivity activity;

	BlueTableClickListener(PreferencesMenuActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		//can select only if the player has unlocked the blue table
		if (activity.blueUnlocked) {
			activity.tableColour = ColorOption.BLUE;
			activity.updatePreferences();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			// Not cancelable, so Back and outside taps do not close the notice and the OK button
			// is the only way out.
			builder.setMessage(
					"Unlock more tables by completing the single player challenges.\n\n2 challenges = blue table\n4 challenges = red table\n6 challenges = black table")
					.setTitle("Locked!").setCancelable(false)
					.setPositiveButton("OK", new CancelDialogListener(this));
			AlertDialog alert = builder.create();
			alert.show();
		}

	}
}
