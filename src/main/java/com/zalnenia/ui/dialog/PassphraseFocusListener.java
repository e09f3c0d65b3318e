/*
 * Swaps the passphrase field's background as focus moves. If the field is left empty, it switches
 * to the empty-style background.
 */
package com.zalnenia.ui.dialog;

import android.view.View;

import com.zalnenia.R;
import com.zalnenia.util.StringUtils;

final class PassphraseFocusListener implements View.OnFocusChangeListener {
	final PassphraseDialog dialog;

	PassphraseFocusListener(PassphraseDialog dialog) {
		this.dialog = dialog;
	}

	@Override public final void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			// Revert back to hint-style text entry when the box loses focus.
			if (StringUtils.isEmpty(dialog.getPassphrase())) {
				dialog.passphraseField.setText("");
				dialog.passphraseField.setBackgroundResource(R.drawable.edit_background_empty);
			}
		} else {
			dialog.passphraseField.setBackgroundResource(R.drawable.edit_background);
			// Padding is set again after the background change, because a new background drawable
			// can replace the view's padding.
			dialog.passphraseField.setPadding(10, 10, 10, 10);
		}
	}
}
