package com.zalnenia.ui.activities;

import com.zalnenia.Alaska;
import com.zalnenia.observable.Listener;
import com.zalnenia.service.ConnectionInfo;

/** The current state of the connection to the core, read before a partner-app request. */
final class ConnectionStateListener extends Listener<ConnectionInfo> {
    final OpenInBbmActivity activity;

    ConnectionStateListener(OpenInBbmActivity activity) {
        this.activity = activity;
    }

    @Override
    protected ConnectionInfo compute() {
        return Alaska.getBbmdsModel().getConnectionState().get();
    }
}
