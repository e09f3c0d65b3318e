/*
 * Reacts to each edit of the passphrase field. It shows the clear icon once there is text and
 * enables confirm when the text suits the current mode.
 */
package com.zalnenia.ui.dialog;

import android.text.Editable;
import android.text.TextWatcher;

import com.zalnenia.R;
import com.zalnenia.util.ContactPolicy;
import com.zalnenia.util.StringUtils;

final class PassphraseTextWatcher implements TextWatcher {
	final PassphraseDialog dialog;

	PassphraseTextWatcher(PassphraseDialog dialog) {
		this.dialog = dialog;
	}

	@Override public final void afterTextChanged(Editable s) {
	}

	@Override public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override public final void onTextChanged(CharSequence s, int start, int before, int count) {
		String passphrase = dialog.getPassphrase();

		// add x to clear field
		if (!StringUtils.isEmpty(passphrase)
				&& (dialog.passphraseField.getCompoundDrawables()[2] == null)) {
			dialog.passphraseField.setCompoundDrawables(null, null, dialog.clearIcon, null);
		}

		// enable confirm for user input
		boolean enable = false;
		// Submit mode accepts any non-empty text, while the other modes require ContactPolicy's
		// passphrase check.
		if (dialog.mode == dialog.MODE_SUBMIT) {
			// any non-zero userinput passphrase
			enable = (passphrase != null) && (passphrase.length() > 0);
		} else {
			// user input passphrases
			enable = ContactPolicy.isValidPassphrase(passphrase);
		}

		if (dialog.confirmButton.isEnabled() != enable) {
			dialog.confirmButton.setTextColor(dialog.activity.getResources().getColor(R.color.white));
			dialog.confirmButton.setEnabled(enable);
		}
	}

}
