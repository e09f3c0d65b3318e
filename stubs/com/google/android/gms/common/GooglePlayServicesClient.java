/*
 * Stand-in for the old Play services client API (com.google.android.gms.common.GooglePlayServicesClient),
 * which no registry serves here: a client that connects and tells its ConnectionCallbacks.
 * The one client the app uses is the location client (com.google.android.gms.location.LocationClient).
 */
package com.google.android.gms.common;

import android.os.Bundle;

public interface GooglePlayServicesClient {
    /** Told when the client has connected and when it is disconnected. */
    interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onDisconnected();
    }

    void connect();

    void disconnect();

    boolean isConnected();
}
