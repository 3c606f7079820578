/*
 * Opens the rules screen from the main menu by starting the activity that handles the custom RULES
 * intent action, keeping the menu underneath.
 */
package com.zensarex.flickpooldemo.activities;

import android.content.Intent;
import android.view.View;

final class RulesOpenListener implements View.OnClickListener {

	private MenuActivity activity;
	
	RulesOpenListener(MenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		activity.startActivity(new Intent("com.zensarex.flickpooldemo.intent.action.RULES"));
	}

}
