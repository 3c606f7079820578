/*
 * Opens the controls screen from the main menu by starting the activity that handles the custom
 * CONTROLS intent action, keeping the menu on the back stack.
 */
package com.zensarex.flickpooldemo.activities;

import android.content.Intent;
import android.view.View;

final class ControlsOpenListener implements View.OnClickListener {

	private MenuActivity activity;
	
	ControlsOpenListener(MenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		activity.startActivity(new Intent("com.zensarex.flickpooldemo.intent.action.CONTROLS"));
	}

}
