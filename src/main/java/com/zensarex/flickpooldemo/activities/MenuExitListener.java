/*
 * Exit button handler for the main menu that only finishes the menu activity, with no transition
 * override.
 */
package com.zensarex.flickpooldemo.activities;

import android.view.View;

final class MenuExitListener implements View.OnClickListener {

	private MenuActivity activity;
	
	MenuExitListener(MenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		activity.finish();
	}

}
