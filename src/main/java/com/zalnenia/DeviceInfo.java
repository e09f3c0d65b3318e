package com.zalnenia;

import android.content.Context;
import android.content.res.Configuration;

/** The size class of the device's screen. */
public final class DeviceInfo {
    private final Context context;

    DeviceInfo(Context context) {
        this.context = context;
    }

    private int sizeClass() {
        return context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }

    /** A large or extra-large screen. */
    public boolean isLargeScreen() {
        return sizeClass() >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** A tablet: a screen at least 600dp wide at its narrowest. */
    public boolean isTablet() {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
