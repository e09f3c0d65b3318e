package com.zalnenia;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.rim.bbm.groups.GroupsService;
import com.zalnenia.groups.GroupManager;
import com.zalnenia.groups.GroupManagerImpl;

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
        groupManager = new GroupManagerImpl(new GroupsService());
        startLifecycle(); // area: lifecycle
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

    // area: entities - the core model and the session statistics, built on first use
    private com.zalnenia.data.BbmdsModel bbmdsModel;
    private final com.zalnenia.stats.SessionStats stats = new com.zalnenia.stats.SessionStats();

    public static synchronized com.zalnenia.data.BbmdsModel getBbmdsModel() {
        if (instance.bbmdsModel == null) {
            instance.bbmdsModel = new com.zalnenia.data.BbmdsModel(new com.zalnenia.session.SessionContext(getContext()),
                    getContext(), new com.zalnenia.data.store.ServiceConfig("bbmds"));
        }
        return instance.bbmdsModel;
    }

    public static com.zalnenia.stats.SessionStats getStats() {
        return instance.stats;
    }

    // area: groups
    private GroupManager groupManager;

    /** The groups model (cast to ClientRequestQueue to send). */
    public static GroupManager getGroupManager() {
        return instance.groupManager;
    }

    // area: lifecycle - the now-playing status
    private com.zalnenia.nowplaying.MusicTracker musicTracker;

    /** Keeps the music players' receiver registered while the "show what I listen to" setting is on. */
    private void startLifecycle() {
        musicTracker = new com.zalnenia.nowplaying.MusicTracker(this);
        new com.zalnenia.observable.AbstractSystemNotification() {
            @Override
            protected void update() {
                musicTracker.refresh();
            }
        }.activate();
    }
    // end area: lifecycle
}
