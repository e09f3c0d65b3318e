/*
 * Clears the passphrase field when a touch is released over its right-hand clear icon.
 */
package com.zalnenia.ui.dialog;

import android.view.MotionEvent;
import android.view.View;

final class PassphraseTouchListener implements View.OnTouchListener {
	final PassphraseDialog dialog;

	PassphraseTouchListener(PassphraseDialog dialog) {
		this.dialog = dialog;
	}

	@Override public final boolean onTouch(View v, MotionEvent event) {
		// Clear the field when its clear icon is tapped
		final boolean hasButton = dialog.passphraseField.getCompoundDrawables()[2] != null;
		// The hit area is the icon's width just inside the right padding. Returning false still
		// lets the field handle the touch normally.
		if (hasButton && (event.getAction() == MotionEvent.ACTION_UP)
			&& ((event.getX() > dialog.passphraseField.getWidth()
			- dialog.passphraseField.getPaddingRight() - dialog.clearIcon.getIntrinsicWidth()))) {

			dialog.passphraseField.setText("");
			dialog.passphraseField.setCompoundDrawables(null, null, null, null);
		}

		return false;
	}
}
