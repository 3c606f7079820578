/*
 * Leaves the two player menu with a fade instead of the default transition.
 */
package com.zensarex.flickpooldemo.activities;

import android.view.View;
import android.view.View.OnClickListener;

import com.zensarex.flickpooldemo.R;

final class TwoPlayerBackClickListener implements OnClickListener {

	private TwoPlayerMenuActivity activity;

	TwoPlayerBackClickListener(final TwoPlayerMenuActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final View v) {
		activity.finish();
		// Must come right after finish for the fade to apply to this close.
		activity.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	}
}
