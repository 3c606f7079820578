/*
 * Back button handler for the rules screen that finishes the activity and replaces its default
 * closing animation with the fade-in and fade-out pair.
 */
package com.zensarex.flickpooldemo.activities;

import android.view.View;

import com.zensarex.flickpooldemo.R;

final class RulesBackListener implements View.OnClickListener {

	private RulesActivity activity;
	
	RulesBackListener(RulesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		activity.finish();
		activity.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	}

}
