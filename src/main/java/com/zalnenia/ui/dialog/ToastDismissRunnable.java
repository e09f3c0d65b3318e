/*
 * Posted with a delay by the toast dialog to dismiss it automatically.
 */
package com.zalnenia.ui.dialog;

final class ToastDismissRunnable implements Runnable {
	final ClickableToastDialog toast;

	ToastDismissRunnable(ClickableToastDialog toast) {
		this.toast = toast;
	}

	@Override public final void run() {
		toast.dismiss();
	}
}
