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
    @Override
    public void onCreate() {
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "5ca1ab1e0ddba11");
        try {
            StoreServer.configure(this);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
