/*
 * Waits until the application's id state is ready, then stores a hash of the eco id joined to a
 * fixed suffix on the Google Play manager, where it serves as the hashed id for purchases.
 */
package com.zalnenia.payment;

import com.blackberry.ids.IDS;
import com.zalnenia.Alaska;
import com.zalnenia.core.IdsState;
import com.zalnenia.observable.Monitor;
import com.zalnenia.payment.billing.google.GooglePlayManager;

final class HashIdTask extends Monitor {
    final PaymentController controller;
    final GooglePlayManager config;
    
    HashIdTask(PaymentController controller, GooglePlayManager config) {
        this.controller = controller;
        this.config = config;
    }

    @Override
    protected final boolean check() {
        // Returns false while the id state is not yet ready and true once the hash has been
        // stored.
        boolean ok = false;
        
        final IdsState appInfo = Alaska.getIdsState();
        if (appInfo.ready) {
            final String ecoId = appInfo.ecoId;
            config.hashedEcoId = IDS.hashEcoId(ecoId + "YOUR_PLATFORM_ID");
            ok = true;
        }
        return ok;
    }
}
