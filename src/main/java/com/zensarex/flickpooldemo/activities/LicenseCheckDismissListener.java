/*
 * Dialog button handler that finishes the license-check activity whichever button was pressed,
 * because the which argument is never read.
 */
package com.zensarex.flickpooldemo.activities;

import android.content.DialogInterface;

final class LicenseCheckDismissListener implements DialogInterface.OnClickListener {

	private LicenseCheckActivity activity;

	LicenseCheckDismissListener(LicenseCheckActivity licenseCheckActivity) {
		this.activity = licenseCheckActivity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		activity.finish();
	}

}
