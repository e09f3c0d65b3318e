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
        // area: start - the connection to the core, the models bundle and the settings
        platform = new com.zalnenia.session.SessionContext(this);
        components = new AppComponents(getBbmdsModel(), groupManager);
        android.content.SharedPreferences preferences = android.preference.PreferenceManager.getDefaultSharedPreferences(this);
        settings = new AppSettings(preferences);
        userSettings = new UserSettings(preferences);
        // area: setup - the setup manager is built here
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

    // area: start
    /** The handle on the connection to the core (the platform service). */
    public com.zalnenia.session.SessionContext platform;
    private AppComponents components;
    private AppSettings settings;
    private UserSettings userSettings;
    /** The PYK time limit while it is pending (SetupManager posts it), and whether it was reached. */
    public PykSentinel pykSentinel;
    public final com.zalnenia.util.ObservableImage<Boolean> pykSentinelLimitHit = new com.zalnenia.util.ObservableImage<>(Boolean.FALSE);

    /** The core model and the groups model in one bundle. */
    public static AppComponents getComponents() {
        return instance.components;
    }

    public static AppSettings getSettings() {
        return instance.settings;
    }

    public static UserSettings getUserSettings() {
        return instance.userSettings;
    }

    /** The dispatcher of the messages the core sends (add and remove raw-message listeners). */
    public static BbmService.Dispatcher getConnection() {
        return instance.platform.connection.dispatcher;
    }

    /** Whether the connection to the core is up. */
    public boolean isReady() {
        return getBbmdsModel().getConnectionState().get().state == com.zalnenia.service.ConnectionState.CONNECTED;
    }

    /** Whether the connection to the core is being made again. */
    public boolean isReconnecting() {
        return getBbmdsModel().getConnectionState().get().state == com.zalnenia.service.ConnectionState.CONNECTING;
    }

    // area: conversation
    /** Whether chat rows show the sender's picture (the settings switch "ShowAvatatars"). */
    public boolean isShowAvatars() {
        return getPreferences().getBoolean("ShowAvatatars", true);
    }
    // end area: conversation
}
