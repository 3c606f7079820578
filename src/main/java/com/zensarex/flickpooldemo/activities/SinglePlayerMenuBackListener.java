/*
 * Back button handler for the single-player menu that finishes that activity, then overrides its
 * exit animation with the same fade used on entry.
 */
package com.zensarex.flickpooldemo.activities;

import android.view.View;

import com.zensarex.flickpooldemo.R;

final class SinglePlayerMenuBackListener implements View.OnClickListener {

	private SinglePlayerMenuActivity activity;
	
	SinglePlayerMenuBackListener(SinglePlayerMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		activity.finish();
		activity.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	}

}
