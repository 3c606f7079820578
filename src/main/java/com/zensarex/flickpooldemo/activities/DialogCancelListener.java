/*
 * Answers a dialog button press by cancelling that dialog; RedTableClickListener passes itself in
 * as the owner.
 */
package com.zensarex.flickpooldemo.activities;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class DialogCancelListener implements OnClickListener {

	private RedTableClickListener owner;

	DialogCancelListener(RedTableClickListener owner) {
		this.owner = owner;
	}

	public final void onClick(final DialogInterface dialog, final int id) {
		dialog.cancel();
	}
}
