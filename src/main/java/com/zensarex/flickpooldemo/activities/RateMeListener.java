/*
 * Handles the about screen's rating button by opening the app's market page, built from the
 * package name. The about screen stays open underneath.
 */
package com.zensarex.flickpooldemo.activities;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class RateMeListener implements View.OnClickListener {

	private AboutActivity activity;

	RateMeListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		// Opens this app's page in the store, where it can be rated.
		activity.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + activity.getPackageName())));
	}

}
