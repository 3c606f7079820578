/*
 * Back button handler for the controls screen that finishes the activity and replaces its default
 * closing animation with the fade-in and fade-out pair.
 */
package com.zensarex.flickpooldemo.activities;

import android.view.View;

import com.zensarex.flickpooldemo.R;

final class ControlsBackListener implements View.OnClickListener {

	private ControlsActivity activity;
	
	ControlsBackListener(ControlsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		activity.finish();
		activity.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	}

}
