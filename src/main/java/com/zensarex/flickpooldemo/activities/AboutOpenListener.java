/*
 * Opens the about screen from the main menu by starting the activity that handles the custom ABOUT
 * intent action, leaving the menu on the back stack.
 */
package com.zensarex.flickpooldemo.activities;

import android.content.Intent;
import android.view.View;

final class AboutOpenListener implements View.OnClickListener {

	private MenuActivity activity;
	
	AboutOpenListener(MenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		activity.startActivity(new Intent("com.zensarex.flickpooldemo.intent.action.ABOUT"));
	}

}
