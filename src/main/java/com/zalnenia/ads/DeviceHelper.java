package com.zalnenia.ads;

import android.content.Context;

/**
 * The device the ads are shown on; SponsoredPostManager keeps one. The values sent about the
 * device are collected by DevicePropertiesCollector.
 */
public final class DeviceHelper {
    public final Context context;

    public DeviceHelper(final Context context) {
        this.context = context;
    }
}
