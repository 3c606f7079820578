package com.zensarex.flickpooldemo.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import com.zensarex.flickpooldemo.R;

/**
 * Abstract base activity that builds a non-cancelable dialog with buy and quit buttons and a key
 * listener, and on destruction calls a method on licenseChecker when that field is set.
 */
public abstract class LicenseCheckActivity extends Activity {
    private static boolean checkInProgress = false;
    private static boolean dialogShown = false;
    private static boolean firstCheck = true;
    private static final byte[] salt = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private com.android.vending.licensing.j licenseChecker;

    @Override
    protected Dialog onCreateDialog(int i) {
        // The dialog id is ignored, so every dialog request gets this same dialog; back cannot
        // cancel it, leaving the buttons and key listener to decide what happens.
        return new AlertDialog.Builder(this).setTitle(R.string.unlicensed_dialog_title).setMessage(R.string.unlicensed_dialog_body).setPositiveButton(R.string.buy_button, new BuyLicenseListener(this)).setNegativeButton(R.string.quit_button, new LicenseCheckDismissListener(this)).setCancelable(false).setOnKeyListener(new LicenseCheckKeyListener(this)).create();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check skips the call when no checker was ever assigned.
        if (this.licenseChecker != null) {
            this.licenseChecker.a();
        }
    }
}
