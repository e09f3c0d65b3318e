/*
 * Handles the resend button of a key-exchange row: logs the click and reports the holder's
 * message, read at click time so the last bound one, as changed.
 */
package com.zalnenia.ui.ephemeral;

import android.view.View;

import com.zalnenia.Logger;

final class ResendClickListener implements View.OnClickListener {
    final KeyExchangeMessageHolder owner;

    ResendClickListener(KeyExchangeMessageHolder owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        Logger.debug("Resend Passphrase Clicked", KeyExchangeMessageHolder.class);

        owner.actions.onItemChanged(owner.message);
    }
}
