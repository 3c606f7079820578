/*
 * Opens the preferences screen from the main menu by starting the activity that handles the custom
 * PREFERENCES intent action, keeping the menu underneath.
 */
package com.zensarex.flickpooldemo.activities;

import android.content.Intent;
import android.view.View;

final class PreferencesOpenListener implements View.OnClickListener {

	private MenuActivity activity;
	
	PreferencesOpenListener(MenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		activity.startActivity(new Intent("com.zensarex.flickpooldemo.intent.action.PREFERENCES"));
	}

}
