/*
 * Closes the clickable toast dialog when its label is tapped, cancelling any pending auto-dismiss.
 */
package com.zalnenia.ui.dialog;

import android.view.View;

final class ToastClickListener implements View.OnClickListener {
	final ClickableToastDialog toast;

	ToastClickListener(ClickableToastDialog toast) {
		this.toast = toast;
	}

	@Override public final void onClick(View v) {
		toast.dismiss();
	}
}
