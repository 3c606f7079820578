/*
 * Handles taps on the black table option of the preferences screen: if the activity's
 * blackUnlocked flag is set it stores the black colour on the activity and has it refresh,
 * otherwise it shows a locked notice.
 */
package com.zensarex.flickpooldemo.activities;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

import com.zensarex.flickpooldemo.model.ColorOption;

final class BlackTableClickListener implements OnClickListener {
	private PreferencesMenuActivity activity;

	BlackTableClickListener(PreferencesMenuActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		// The flag is read on every tap, so a change to it on the activity takes effect at once.
		if (activity.blackUnlocked) {
			activity.tableColour = ColorOption.BLACK;
			activity.updatePreferences();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			// Not cancelable, so the notice can only be closed through its OK button.
			builder.setMessage(
					"Unlock more tables by completing the single player challenges.\n\n2 challenges = blue table\n4 challenges = red table\n6 challenges = black table")
					.setTitle("Locked!").setCancelable(false)
					.setPositiveButton("OK", new CancelOnlyDialogListener(this));
			AlertDialog alert = builder.create();
			alert.show();
		}

	}
}
