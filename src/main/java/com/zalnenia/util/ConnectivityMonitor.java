/*
 * Tracks whether the device has a connected active network. The constructor reads it once, and
 * each broadcast the receiver gets reads it again into a volatile flag. isConnected returns that
 * flag without asking the system.
 */
package com.zalnenia.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether there is an active network. The caller registers the receiver for
 * CONNECTIVITY_CHANGE; it keeps the state current.
 */
public class ConnectivityMonitor {
    public boolean registered;
    public final Context context;
    /**
     * Volatile, so a read on any thread sees the receiver's latest write.
     */
    private volatile boolean connected;
    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            connected = readConnected();
        }
    };

    public ConnectivityMonitor(Context context) {
        this.context = context;
        this.connected = readConnected();
    }

    public boolean isConnected() {
        return connected;
    }

    private boolean readConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as not connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
