package com.zalnenia.setup;

import com.zalnenia.observable.AbstractSystemNotification;

/**
 * Copies the bbid credentials state from core into the cached value while
 * none is known yet.
 */
/* package */ final class CredentialsSyncTask extends AbstractSystemNotification {
    CredentialsSyncTask(SetupManager setupManager) {
        super((byte) 0);
        this.setupManager = setupManager;
    }
    
    @Override
    protected final void update() {
        // optString gives "" when "credentials" is absent, which counts as nothing known.
        String credentials = setupManager.coreState.getGlobal("bbidState").getJson().optString("credentials");
        
        // Fills only an empty cache and skips "Unknown", so this task never overwrites a value
        // once it is set.
        if (setupManager.previousCredentials.get().isEmpty() && (!credentials.equals("Unknown"))) {
            setupManager.previousCredentials.set(credentials);
        }
    }

    final SetupManager setupManager;
}
