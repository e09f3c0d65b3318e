/*
 * Logs location client connection changes and, on connect, starts location updates only if the
 * activity flagged isLoadingMessages and LocationUtils allows sharing.
 */
package com.zalnenia.ui.activities;

import android.os.Bundle;

import com.google.android.gms.common.GooglePlayServicesClient;
import com.zalnenia.Logger;
import com.zalnenia.util.LocationUtils;

final class LocationClientCallback implements GooglePlayServicesClient.ConnectionCallbacks {
    final ConversationActivity activity;

    LocationClientCallback(ConversationActivity conversationActivity) {
        this.activity = conversationActivity;
    }

    @Override
    public final void onDisconnected() {
        Logger.info("Location client is disconnected");
    }

    @Override
    public final void onConnected(Bundle bundle) {
        Logger.info("Location client is connected");
        // When sharing is not possible, the flag is cleared, so the request is dropped rather than
        // kept for a later connect.
        if (!this.activity.isLoadingMessages || !LocationUtils.canShare(this.activity)) {
            this.activity.isLoadingMessages = false;
        } else {
            this.activity.startLocationUpdates();
        }
    }
}
