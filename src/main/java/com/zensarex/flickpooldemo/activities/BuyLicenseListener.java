/*
 * Handles a button in the license check dialog. It sends the user to the app's market page, built
 * from the package name, and then closes the license screen.
 */
package com.zensarex.flickpooldemo.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class BuyLicenseListener implements DialogInterface.OnClickListener {

	private LicenseCheckActivity activity;

	BuyLicenseListener(LicenseCheckActivity licenseCheckActivity) {
		this.activity = licenseCheckActivity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// Opens this app's store page, then closes the activity as Quit does.
		activity.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + activity.getPackageName())));
		// Finishing after startActivity leaves the market page in front, and the license screen is
		// not kept to come back to.
		activity.finish();
	}

}
