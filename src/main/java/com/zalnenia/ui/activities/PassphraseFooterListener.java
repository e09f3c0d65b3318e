/*
 * Closes the passphrase screen when its footer is dismissed; no other footer callback is
 * overridden.
 */
package com.zalnenia.ui.activities;

import com.zalnenia.ui.FooterListener;

/** The passphrase footer: back. */
final class PassphraseFooterListener extends FooterListener {
    private final GroupPassphraseActivity activity;

    PassphraseFooterListener(GroupPassphraseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClose() {
        activity.finish();
    }
}
