package com.zalnenia;

import android.provider.Settings;

import com.zalnenia.stubs.StoreServer;

import java.io.IOException;

/**
 * The application as this machine's device starts it: Alaska, on a device that has an ANDROID_ID
 * and whose servers' setting (files/bbmcore/bbmcore.cfg) names the loopback stand-ins before the
 * app starts, so that no run or test reaches an address that the code names. robolectric.properties
 * names it for every run and test.
 */
public class ProvisionedAlaska extends Alaska {
    /** How many requests the store server's stand-in had received when this app started. */
    public static int requestsAtStart;

    @Override
    public void onCreate() {
        requestsAtStart = StoreServer.requests.size();
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "5ca1ab1e0ddba11");
        try {
            StoreServer.configure(this);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
