/*
 * Dialog key handler that finishes the license-check activity on any key event, whatever the key
 * code.
 */
package com.zensarex.flickpooldemo.activities;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class LicenseCheckKeyListener implements DialogInterface.OnKeyListener {

	private LicenseCheckActivity activity;

	LicenseCheckKeyListener(LicenseCheckActivity licenseCheckActivity) {
		activity = licenseCheckActivity;
	}

	@Override
	public final boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
		activity.finish();
		// Returning true marks the key as consumed, so the dialog's own key handling, such as
		// dismissing on back, does not run.
		return true;
	}

}
