/*
 * Dialog button handler whose only effect is to cancel the dialog that fired it, so the dialog
 * closes and no game action is taken.
 */
package com.zensarex.flickpooldemo.activities;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {

	private BlueTableClickListener listener;

	CancelDialogListener(final BlueTableClickListener blueTableClickListener) {
		listener = blueTableClickListener;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.cancel();
	}

}
