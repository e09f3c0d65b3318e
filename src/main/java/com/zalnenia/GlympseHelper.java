package com.zalnenia;

import android.content.Context;

/**
 * The optional live-location sharing of an outside service. No library for it can be had, so the
 * service is never available and the call bar leaves its button out.
 */
public final class GlympseHelper {
    private GlympseHelper() {
    }

    public static void init() {
    }

    public static boolean isAvailable(Context context) {
        return false;
    }
}
