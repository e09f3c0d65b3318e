/*
 * Compares the credentials from Alaska.getBbidCredentials() with the copy cached in
 * SetupManager.credentialsHolder on each update, and logs which of ecoId, token and pin differ. It
 * dispatches a bbidCredentials request through the setup manager's coreState only when all data is
 * provided and some field, or the cached allDataProvided flag, differs. The cache is replaced
 * whenever StringEquality.equal reports the two objects unequal, so the next update compares
 * against the latest credentials even when nothing was sent.
 */
package com.zalnenia.setup;

import com.zalnenia.Alaska;
import com.zalnenia.Logger;
import com.zalnenia.bbid.BbidCredentials;
import com.zalnenia.data.ActionDispatcher;
import com.zalnenia.data.ConversationRequests;
import com.zalnenia.observable.AbstractSystemNotification;
import com.zalnenia.util.StringEquality;

/**
 * Monitors the BBID credentials in Alaska.getBbidCredentials() and tells bbmcore
 * when these have changed, so that it has the current BBID credentials.
 */
/* package */ final class BbidCredentialsTask extends AbstractSystemNotification {
    /* package */ BbidCredentialsTask(SetupManager setupManager) {
        super((byte) 0);
        this.setupManager = setupManager;
    }
    
    @Override
    protected final void update() {
        // Starts false so that both the unchanged branch and the branch where not all data is
        // provided fall through to the end without dispatching.
        boolean should_send = false;
        final BbidCredentials ap = Alaska.getBbidCredentials();

        // Records only whether token, ecoId and pin are non-empty, plus the allDataProvided flag,
        // never their contents.
        Logger.info("SetupManager monitorBbidCredentials - " +
            "BBID credentials provided " +
            (ap.token.isEmpty() ? "" : "Token known ") +
            (ap.ecoId.isEmpty() ? "" : "Id known ") +
            (ap.pin.isEmpty() ? "" : "Pin Known ") +
            "all data provided " + ap.allDataProvided);
        // Check the BBID credentials for changes
        if (!StringEquality.equal(setupManager.credentialsHolder, ap)) {
            // Reads credentialsHolder for the old values, so it must run before the cache is
            // overwritten further down or every field would appear unchanged.
            Logger.info(
                "SetupManager monitorBbidCredentials - " +
                "BBID credentials changed. " +
                "ecoId is " + (ap.ecoId.isEmpty() ? "" : "not ") +
                "empty (was " +
                (setupManager.credentialsHolder.ecoId.isEmpty()? "" : "not ") +
                "empty)" +
                "data " + (setupManager.credentialsHolder.ecoId.equals(ap.ecoId)
                    ? "not "
                    : "") +
                "changed;" +
                "token is " + (ap.token.isEmpty() ? "" : "not ") +
                "empty (was " +
                (setupManager.credentialsHolder.token.isEmpty()? "" : "not ") +
                "empty) " +
                "+data " + (setupManager.credentialsHolder.token.equals(ap.token)
                    ? "not "
                    : "") +
                "changed;" +
                "pin is " + (ap.pin.isEmpty() ? "" : "not ") +
                "empty (was " +
                (setupManager.credentialsHolder.pin.isEmpty()? "" : "not ") +
                "empty) " +
                "data " + (setupManager.credentialsHolder.pin.equals(ap.pin)
                    ? "not "
                    : "") +
                "changed;");
            // Tell bbmcore when all credentials are provided and any of them
            // changed.
            if (ap.allDataProvided) {
                // For example, if the cache holds the same ecoId, token and pin but had
                // allDataProvided false, and the new object has it true, this test fails and the
                // credentials are sent.
                if ((setupManager.credentialsHolder.ecoId.equals(ap.ecoId)) &&
                        (setupManager.credentialsHolder.token.equals(ap.token)) &&
                        (setupManager.credentialsHolder.pin.equals(ap.pin)) &&
                        setupManager.credentialsHolder.allDataProvided) {
                    // Identical fields on a complete cache mean core already has these values, so
                    // no request is needed.
                    should_send = false;
                } else {
                    should_send = true;
                    Logger.info("SetupManager monitorBbidCredentials - " +
                        "Will tell bbmcore current BBID credentials since " +
                        "they have changed");
                    
                }
            }
            // Keep the updated BBID credentials object, regardless of if
            // we should tell bbmcore.
            setupManager.credentialsHolder = ap;
        } else {
            // Equal objects leave both the cache and should_send untouched, so nothing is sent.
            Logger.info("SetupManager monitorBbidCredentials - " +
                "No change in BBID credentials");
        }
        // Send the updated credentials
        if (should_send) {
            // should_send is only set in the branch that also assigned ap to credentialsHolder, so
            // these values are the fresh ones; ecoId and token build the request, and the pin is
            // attached with withPin.
            Logger.info("SetupManager monitorBbidCredentials - " +
                "Sending current BBID credentials to core");
            ((ActionDispatcher) setupManager.coreState).dispatch(ConversationRequests.bbidCredentials(
                setupManager.credentialsHolder.ecoId,
                setupManager.credentialsHolder.token).withPin(
                    setupManager.credentialsHolder.pin));
        }
    }
    
    /**
     * Owns the credentialsHolder cache this task reads and replaces, and the coreState used to
     * dispatch the request.
     */
    final SetupManager setupManager;
}
