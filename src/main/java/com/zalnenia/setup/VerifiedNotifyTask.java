package com.zalnenia.setup;

import com.blackberry.ids.IDS;
import com.zalnenia.Alaska;
import com.zalnenia.bbid.BbidCredentials;
import com.zalnenia.data.ActionDispatcher;
import com.zalnenia.data.BbidVerifiedRequest;
import com.zalnenia.data.Contact2;
import com.zalnenia.observable.AbstractSystemNotification;
import com.zalnenia.util.TriState;

import java.util.List;

/**
 * Waits for this client to reach the bbid verified state but with no 
 * friends currently added, then sends the display name and a request
 * to core.
 */
/* package */ final class VerifiedNotifyTask extends AbstractSystemNotification {
    /* package */ VerifiedNotifyTask(SetupManager setupManager) {
        super((byte) 0);
        this.setupManager = setupManager;
    }

    /**
     * Sends the display name and a BbidVerifiedRequest once per entry into the verified state.
     * Nothing happens until contact list access is YES, both states are non-empty and all
     * credentials are provided.
     */
    @Override
    protected final void update() {
        String km = setupManager.coreState.getGlobal("bbidState").getJson().optString("credentials");
        String kmState = setupManager.coreState.getGlobal("setupState").getJson().optString("state");
        BbidCredentials ap = Alaska.getBbidCredentials();
        Contact2 self = setupManager.coreState.getSelfUser();
        
        // contact list access has been confirmed, both states are known and
        // the bbid seems to be valid
        if ((self.contactListAccess == TriState.YES) && !km.isEmpty() && !kmState.isEmpty() && ap.allDataProvided) {
            List<String> friends = self.friends;
            // bbid must be verified, setup no longer in progress, and no
            // friends added yet
            boolean isVerified =
                km.equalsIgnoreCase("Verified") &&
                kmState.equalsIgnoreCase("NotRequested") &&
                (friends.size() == 0);
        
            // An active core status cancels the condition. That clears notified, so the request
            // can go out again once the status is no longer active.
            if (setupManager.coreState.getSyncState().isPending()) {
                isVerified = false;
            }

            // Sends only when moving into the verified state; notified stops repeats while the
            // state holds.
            if (isVerified && !notified) {
                String dn = IDS.ids_get_bbmdn();
                // Fallback order: the IDS name, then "first last", then whichever of first or last
                // is non-empty, then username, then pin. Example: first " Ann " with an empty last
                // gives "Ann".
                if (dn == null) {
                    String fn = ap.firstName.trim();
                    String ln = ap.lastName.trim();
                    if (!fn.isEmpty() && !ln.isEmpty()) {
                        dn = String.format("%s %s", fn, ln);
                    } else {
                        if (fn.isEmpty()) {
                            if (!ln.isEmpty()) {
                                dn = ln;
                            } else {
                                dn = ap.username.trim();
                                if (dn.isEmpty()) {
                                    // The pin is used as is, without trimming.
                                    dn = ap.pin;
                                }
                            }
                        } else {
                            dn = fn;
                        }
                    }
                }
                Alaska.getBbmdsModel().setDisplayName(dn);
                ((ActionDispatcher) Alaska.getBbmdsModel()).dispatch(new BbidVerifiedRequest());
            }
            // Updated only when the outer checks pass, so an incomplete state leaves notified
            // unchanged.
            notified = isVerified;
        }
    }
    
    /** 
     * Keeps track of whether we've already sent the request, since we 
     * could be woken up more than once while in the same state.
     */
    boolean notified = false;

    final SetupManager setupManager;

}
