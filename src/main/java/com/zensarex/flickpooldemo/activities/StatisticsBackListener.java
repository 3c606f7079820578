/*
 * Back button handler for the statistics screen that finishes the activity and swaps its default
 * closing animation for the fade-in and fade-out pair.
 */
package com.zensarex.flickpooldemo.activities;

import android.view.View;

import com.zensarex.flickpooldemo.R;

final class StatisticsBackListener implements View.OnClickListener {

	private StatisticsActivity activity;
	
	StatisticsBackListener(StatisticsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		activity.finish();
		activity.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	}

}
