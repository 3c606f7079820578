/*
 * Holds a single Toast, so each message replaces the previous text rather than stacking new
 * toasts. show keeps whatever duration was last set, so after showShort later show calls are short
 * as well.
 */
package com.zensarex.flickpooldemo.support;

import android.content.Context;
import android.widget.Toast;

public final class ToastMessage {

	private Toast toast;

	public ToastMessage(Context context) {
		toast = Toast.makeText(context, "", Toast.LENGTH_LONG);
	}

	public final void show(String message) {
		toast.setText(message);
		toast.show();
	}

	public final void showShort(String message) {
		toast.setText(message);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}
}
