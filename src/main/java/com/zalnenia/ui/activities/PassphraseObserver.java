/*
 * Fills the passphrase text from the group manager, looking the group up by groupUri afresh on
 * every update.
 */
package com.zalnenia.ui.activities;

import com.zalnenia.observable.AbstractSystemNotification;

/** Shows the passphrase of the group. */
final class PassphraseObserver extends AbstractSystemNotification {
    private final GroupPassphraseActivity activity;

    PassphraseObserver(GroupPassphraseActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void update() {
        activity.passphraseText.setText(activity.groupManager.getGroup(activity.groupUri).passphrase);
    }
}
