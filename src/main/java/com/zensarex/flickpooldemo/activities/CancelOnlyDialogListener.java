/*
 * Dialog button handler whose only effect is to cancel the dialog that fired it, whichever button
 * was pressed, so nothing else happens on the table.
 */
package com.zensarex.flickpooldemo.activities;

import android.content.DialogInterface;

final class CancelOnlyDialogListener implements DialogInterface.OnClickListener {

	private BlackTableClickListener listener;

	CancelOnlyDialogListener(final BlackTableClickListener blackTableClickListener) {
		listener = blackTableClickListener;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.cancel();
	}

}
