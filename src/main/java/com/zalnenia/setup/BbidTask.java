package com.zalnenia.setup;

import com.zalnenia.Alaska;
import com.zalnenia.bbid.AuthState;
import com.zalnenia.bbid.BbidCredentials;
import com.zalnenia.observable.AbstractSystemNotification;

/**
 * Follows the sign-in state and drives the refresher: while a signed-in account's credentials
 * still need verifying, the sign-in state is checked again with back-off; once they do not, the
 * back-off starts over.
 */
final class BbidTask extends AbstractSystemNotification {
    BbidTask(SetupManager setupManager) {
        super((byte) 0);
        this.setupManager = setupManager;
    }

    @Override
    protected void update() {
        BbidCredentials credentials = Alaska.getBbidCredentials();
        DelayedRefresher refresher = setupManager.refresher;
        refresher.enabled = Alaska.getInstance().getAuthState() == AuthState.AUTHORIZED;
        if (refresher.enabled && credentials.needsVerification) {
            refresher.refresh();
        } else {
            refresher.reset();
        }
    }

    final SetupManager setupManager;
}
