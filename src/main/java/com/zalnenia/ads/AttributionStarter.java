/*
 * Precondition for Monitor that decides when attribution can start, returning false until the auth
 * state is known and the platform service is ready. For any known auth state other than
 * NO_USER_ACCOUNT it returns true without sending anything. For a new account it places a
 * PublicIpListener and an AttributionRequestTask on the owner and asks the platform for the public
 * IP.
 */
package com.zalnenia.ads;

import com.zalnenia.Alaska;
import com.zalnenia.BbmService;
import com.zalnenia.Logger;
import com.zalnenia.bbid.AuthState;
import com.zalnenia.observable.Precondition;
import com.rim.bbm.BbmPlatformService;

final class AttributionStarter implements Precondition {
    final SponsoredPostManager owner;

    AttributionStarter(SponsoredPostManager owner) {
        this.owner = owner;
    }

    @Override
    public final boolean check() {
        if (Alaska.getInstance().getAuthState() == AuthState.UNKNOWN) {
            return false;
        }
        Alaska alaska = Alaska.getInstance();
        if (alaska.platform == null || !BbmService.get(alaska).isPlatformReady()) {
            Logger.info("Attribution request cannot find platform");
            return false;
        } else if (Alaska.getInstance().getAuthState() != AuthState.NO_USER_ACCOUNT) {
            Logger.info("Attribution request was not done, but this is an upgrade");
            return true;
        } else {
            owner.publicIpListener = new PublicIpListener(owner);
            owner.attributionTask = new AttributionRequestTask(owner);
            int requestStatus;
            try {
                BbmPlatformService.getInstance();
                requestStatus = BbmPlatformService.getPublicIp(owner.publicIpListener);
            } catch (Exception e) {
                Logger.error(e, "Attribution request cannot get public ip");
                // Any exception counts as a negative status, so the task runs at once without an
                // origination IP.
                requestStatus = -1;
            }
            // Without a pending public IP lookup, send the request right away.
            if (requestStatus < 0) {
                owner.attributionTask.execute(new Void[0]);
            }
            return true;
        }
    }
}
