/*
 * Reports how the passphrase dialog closed, with its exchange state and text.
 */
package com.zalnenia.ui.dialog;

import com.zalnenia.data.KeyVerification;

public interface PassphraseCallback {
	void onResult(boolean positive, KeyVerification exchangeState, String passphrase);
}
