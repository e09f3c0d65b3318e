/*
 * Decides whether the location can be shared: the system location service must report an enabled
 * provider, and the activity must hold a location permission.
 */
package com.zalnenia.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

/**
 * Whether the location can be shared now.
 */
public final class LocationUtils {
    private LocationUtils() {
    }

    /** Location services on and the location permission granted. */
    public static boolean canShare(Activity activity) {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // A missing LocationManager counts as disabled; either the GPS or the network provider
        // being on is enough.
        boolean enabled = manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
        // Fine or coarse permission passes; permissions are checked only when a provider is
        // enabled.
        return enabled && (activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || activity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }
}
