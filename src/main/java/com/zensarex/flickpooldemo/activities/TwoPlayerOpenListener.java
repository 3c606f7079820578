/*
 * Opens the two-player menu from the main menu by starting the activity that handles the custom
 * TWOPLAYER intent action, keeping the menu underneath.
 */
package com.zensarex.flickpooldemo.activities;

import android.content.Intent;
import android.view.View;

final class TwoPlayerOpenListener implements View.OnClickListener {

	private MenuActivity activity;
	
	TwoPlayerOpenListener(MenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		activity.startActivity(new Intent("com.zensarex.flickpooldemo.intent.action.TWOPLAYER"));
	}

}
