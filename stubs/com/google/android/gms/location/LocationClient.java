/*
 * Stand-in for the old Play services location client, which no registry serves here. It reports the
 * device's own fixes from Android's LocationManager (GPS when it is on, else the network provider)
 * on the main thread. Each connect() calls onConnected back on the main thread; disconnect() stops
 * the updates and calls onDisconnected.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.ArrayList;
import java.util.List;

public class LocationClient implements GooglePlayServicesClient {
    private final Context context;
    private final ConnectionCallbacks callbacks;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<LocationListener> listeners = new ArrayList<>();
    private boolean connected;

    public LocationClient(Context context, ConnectionCallbacks callbacks) {
        this.context = context;
        this.callbacks = callbacks;
    }

    @Override
    public void connect() {
        connected = true;
        handler.post(() -> {
            if (connected) {
                callbacks.onConnected(null);
            }
        });
    }

    @Override
    public void disconnect() {
        for (LocationListener listener : new ArrayList<>(listeners)) {
            removeLocationUpdates(listener);
        }
        if (connected) {
            connected = false;
            callbacks.onDisconnected();
        }
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    /** The listener gets each new fix until it is removed. Needs the location permission. */
    public void requestLocationUpdates(LocationListener listener) {
        LocationManager manager = manager();
        String provider = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        manager.requestLocationUpdates(provider, 0L, 0f, listener, Looper.getMainLooper());
        listeners.add(listener);
    }

    public void removeLocationUpdates(LocationListener listener) {
        manager().removeUpdates(listener);
        listeners.remove(listener);
    }

    private LocationManager manager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }
}
