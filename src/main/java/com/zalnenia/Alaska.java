package com.zalnenia;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

/**
 * The Application: builds what the program runs on at start and hands it out statically.
 */
public class Alaska extends Application {
    private static Alaska instance;

    public Handler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        handler = new Handler(Looper.getMainLooper());
    }

    public static Alaska getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    // area: store
    /** The app's default shared preferences (the store's fetch periods and publish times). */
    public static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(getContext());
    }

    private static final com.zalnenia.analytics.Analytics analytics = new com.zalnenia.analytics.Analytics();

    /** The usage statistics: store click events and screen timers. */
    public static com.zalnenia.analytics.Analytics getAnalytics() {
        return analytics;
    }
    // end area: store
}
