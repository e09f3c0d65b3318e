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
        // The connection to the core, the models bundle and the settings
        platform = new com.zalnenia.session.SessionContext(this);
        components = new AppComponents(getBbmdsModel(), groupManager);
        settings = new AppSettings(getPreferences());
        userSettings = new UserSettings(getPreferences());
        // The setup manager is built here
        initSetup();
        startLifecycle();
        initContacts();
        startNotifications();
        startCalls();
        // The ads model starts with the application: it sends the device properties and, on a new
        // install, the install-attribution ping.
        getAdsModel();
    }

    public static Alaska getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    /** The app's default shared preferences (the store's fetch periods and publish times). */
    public static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(getContext());
    }

    private static final com.zalnenia.analytics.Analytics analytics = new com.zalnenia.analytics.Analytics();

    /** The usage statistics: store click events and screen timers. */
    public static com.zalnenia.analytics.Analytics getAnalytics() {
        return analytics;
    }

    // The core model and the session statistics, built on first use
    private com.zalnenia.data.BbmdsModel bbmdsModel;
    private final com.zalnenia.stats.SessionStats stats = new com.zalnenia.stats.SessionStats();

    public static synchronized com.zalnenia.data.BbmdsModel getBbmdsModel() {
        if (instance.bbmdsModel == null) {
            instance.bbmdsModel = new com.zalnenia.data.BbmdsModel(instance.platform,
                    getContext(), new com.zalnenia.data.store.ServiceConfig("bbmds"));
        }
        return instance.bbmdsModel;
    }

    public static com.zalnenia.stats.SessionStats getStats() {
        return instance.stats;
    }

    private GroupManager groupManager;

    /** The groups model (cast to ClientRequestQueue to send). */
    public static GroupManager getGroupManager() {
        return instance.groupManager;
    }

    // The sign-in state, the setup manager and PYK
    /** The setup manager: which setup screen is active. */
    public static com.zalnenia.setup.SetupManager setupManager;
    /** How many phone contacts found on the service end the PYK wait. */
    public static int pykThreshold = 10;
    private final com.zalnenia.util.ObservableImage<com.zalnenia.bbid.AuthState> authState =
            new com.zalnenia.util.ObservableImage<>(com.zalnenia.bbid.AuthState.UNKNOWN);
    private final com.zalnenia.util.ObservableImage<com.zalnenia.bbid.BbidCredentials> bbidCredentials =
            new com.zalnenia.util.ObservableImage<>(new com.zalnenia.bbid.BbidCredentials());
    private com.zalnenia.iceberg.IcebergManager iceberg = new com.zalnenia.iceberg.IcebergManager();

    private void initSetup() {
        setupManager = new com.zalnenia.setup.SetupManager(this, getBbmdsModel());
        checkBbidState();
        setupManager.bbidMonitor.activate();
        setupManager.bbidCredentialsMonitor.activate();
        setupManager.credentialsSyncMonitor.activate();
        setupManager.verifiedNotifyMonitor.activate();
        setupManager.coordinator.whatsNewTask.activate();
    }

    public com.zalnenia.setup.SetupManager getSetupManager() {
        return setupManager;
    }

    public static com.zalnenia.setup.SetupResult getActiveSetupResult() {
        return setupManager.getActiveScreen();
    }

    /** The state of the account login on the device. */
    public com.zalnenia.bbid.AuthState getAuthState() {
        return authState.get();
    }

    public static com.zalnenia.bbid.BbidCredentials getBbidCredentials() {
        return instance.bbidCredentials.get();
    }

    public static com.zalnenia.core.IdsState getIdsState() {
        String ecoId = getBbidCredentials().ecoId;
        return new com.zalnenia.core.IdsState(!ecoId.isEmpty(), ecoId);
    }

    /**
     * Reads the sign-in state and the credentials from the sign-in service again. A signed-in
     * account whose token cannot be had (no network) has an error and needs verifying again.
     */
    public void checkBbidState() {
        String account = com.blackberry.ids.IDS.getAccount();
        com.zalnenia.bbid.BbidCredentials credentials = new com.zalnenia.bbid.BbidCredentials();
        if (!account.isEmpty()) {
            String token = com.blackberry.ids.IDS.getToken(this);
            credentials.username = account;
            credentials.ecoId = com.blackberry.ids.IDS.getEcoId();
            credentials.pin = com.blackberry.ids.IDS.getDevicePin(this);
            credentials.token = token == null ? "" : token;
            credentials.hasCredentials = token != null;
            credentials.allDataProvided = token != null && !credentials.pin.isEmpty();
            credentials.hasError = token == null;
            credentials.needsVerification = token == null;
            credentials.error = token == null ? com.zalnenia.bbid.BbidCredentials.Error.NetworkConnectionError
                    : com.zalnenia.bbid.BbidCredentials.Error.NoError;
        }
        bbidCredentials.set(credentials);
        authState.set(account.isEmpty() ? com.zalnenia.bbid.AuthState.NO_USER_ACCOUNT : com.zalnenia.bbid.AuthState.AUTHORIZED);
    }

    /** Tries sign-in again at once (the back-off starts over). */
    public void retryBbid() {
        setupManager.refresher.reset();
        checkBbidState();
    }

    public static com.zalnenia.iceberg.IcebergManager getIceberg() {
        return instance.iceberg;
    }

    public static com.zalnenia.pyk.PhoneContacts getPhoneContacts() {
        return new com.zalnenia.pyk.PhoneContacts(getContext());
    }

    /** Starts reading the phone contacts that the service matched. */
    public static void initPyk() {
        if (instance.iceberg.store == null) {
            instance.iceberg.store = new com.zalnenia.iceberg.IcebergManager.Store();
        }
    }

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

    // The sign-in screen's timer and the now-playing status
    private com.zalnenia.nowplaying.MusicTracker musicTracker;

    /**
     * Times the sign-in screen while it is in front, and keeps the music players' receiver
     * registered while the "show what I listen to" setting is on.
     */
    private void startLifecycle() {
        registerActivityLifecycleCallbacks(new com.zalnenia.lifecycle.ActivityTracker(this).callbacks);
        musicTracker = new com.zalnenia.nowplaying.MusicTracker(this);
        new com.zalnenia.observable.AbstractSystemNotification() {
            @Override
            protected void update() {
                musicTracker.refresh();
            }
        }.activate();
    }

    // The ads model (SponsoredPostManager), built at the start or on an earlier use
    private com.zalnenia.ads.SponsoredPostManager adsModel;

    public static synchronized com.zalnenia.ads.SponsoredPostManager getAdsModel() {
        if (instance.adsModel == null) {
            instance.adsModel = new com.zalnenia.ads.SponsoredPostManager(instance.platform,
                    getContext(), new com.zalnenia.data.store.ServiceConfig("ads"));
        }
        return instance.adsModel;
    }

    // The image loader of the contacts' pictures, the network state
    private void initContacts() {
        if (!com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited()) {
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(
                    com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(this));
        }
    }

    /** Whether the device is online now. */
    public static com.zalnenia.util.ConnectivityMonitor getNetwork() {
        return new com.zalnenia.util.ConnectivityMonitor(getContext());
    }

    // The system messages as the device marks them, and what the user has open
    private static final UiState uiState = new UiState();

    public static com.zalnenia.data.SystemMessageStore getSystemMessageStore() {
        return new com.zalnenia.data.SystemMessageStore(getBbmdsModel());
    }

    public static UiState getUiState() {
        return uiState;
    }

    /** Whether chat rows show the sender's picture (the settings switch "ShowAvatatars"). */
    public boolean isShowAvatars() {
        return getPreferences().getBoolean("ShowAvatatars", true);
    }

    // The status-bar notifications (a new system message, a missed call)
    private com.zalnenia.ui.notification.NotificationController notifications;

    private void startNotifications() {
        notifications = new com.zalnenia.ui.notification.NotificationController(this, getBbmdsModel());
        notifications.start();
    }
    /** The size class of this device's screen. */
    public static DeviceInfo getDeviceInfo() {
        return new DeviceInfo(getContext());
    }

    private static final ConversationTracker conversationTracker = new ConversationTracker();

    /** The conversation the user has open. */
    public static ConversationTracker getConversationTracker() {
        return conversationTracker;
    }
    // The session and the channel promotion that the updates feed reads
    private static final com.zalnenia.session.Session session = new com.zalnenia.session.Session();
    private static final Promotions promotions = new Promotions();

    public static com.zalnenia.session.Session getSession() {
        return session;
    }

    public static Promotions getPromotions() {
        return promotions;
    }

    // The call manager listens to the call service from the start, so a call that rings opens its screen
    private void startCalls() {
        com.zalnenia.voice.CallManager.getInstance(this);
    }
}
