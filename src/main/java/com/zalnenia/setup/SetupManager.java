/*
 * Builds and holds the setup machinery and decides which setup screen the app should show next.
 * The constructor creates four monitor tasks, the credential holders, a delayed refresher, a setup
 * session over the core model and a setup coordinator. getActiveScreen reads the core's bbidState,
 * setupState and upgradeNotification globals together with the app's auth state and user settings,
 * then walks an ordered list of checks in which the first match wins. The setup update tasks and
 * monitor in this package call it on each update and compare the returned state to decide whether
 * to stay, redraw or navigate.
 */
package com.zalnenia.setup;

import com.google.common.base.Optional;
import com.zalnenia.Alaska;
import com.zalnenia.Logger;
import com.zalnenia.PykSentinel;
import com.zalnenia.SetupError;
import com.zalnenia.SetupSession;
import com.zalnenia.UserSettings;
import com.zalnenia.bbid.AuthState;
import com.zalnenia.bbid.BbidCredentials;
import com.zalnenia.data.BbmdsModel;
import com.zalnenia.data.Contact2;
import com.zalnenia.iceberg.IcebergManager;
import com.zalnenia.observable.AbstractSystemNotification;
import com.zalnenia.pyk.PykContacts;
import com.zalnenia.pyk.PykProcessor;
import com.zalnenia.util.ObservableImage;
import com.zalnenia.util.TriState;

import java.util.List;

public final class SetupManager {
    private final Alaska application;
    final BbmdsModel coreState;
    private UserSettings userSettings;
    /**
     * Holds an earlier bbidState credentials value; it starts empty, which keeps the
     * PermanentServerError check in getActiveScreen from firing until a non-empty value is stored.
     */
    ObservableImage<String> previousCredentials;
    public DelayedRefresher refresher;
    BbidCredentials credentialsHolder;
    public SetupSession session;
    public SetupCoordinator coordinator;
    public AbstractSystemNotification bbidMonitor;
    public final AbstractSystemNotification bbidCredentialsMonitor;
    public final AbstractSystemNotification credentialsSyncMonitor;
    public final AbstractSystemNotification verifiedNotifyMonitor;

    public SetupManager(Alaska application, BbmdsModel bbmdsModel) {
        // The four tasks receive this before the remaining fields are assigned, so while they are
        // being constructed application, coreState, session and coordinator are still null.
        this.bbidMonitor = new BbidTask(this);
        this.bbidCredentialsMonitor = new BbidCredentialsTask(this);
        this.credentialsSyncMonitor = new CredentialsSyncTask(this);
        this.verifiedNotifyMonitor = new VerifiedNotifyTask(this);
        this.previousCredentials = new ObservableImage<>("");
        this.refresher = new DelayedRefresher();
        this.credentialsHolder = new BbidCredentials();
        this.application = application;
        this.userSettings = Alaska.getUserSettings();
        this.coreState = bbmdsModel;
        // coreState must be assigned before this line because the session is built over it.
        this.session = new SetupSession(this.coreState, application.getApplicationContext());
        this.coordinator = new SetupCoordinator(application);
    }

    /**
     * Not free of side effects: on the post-success path it can start PYK processing, post the PYK
     * sentinel and write the has_shown_pyk_add and has_shown_pyk_invite preferences. A new
     * SetupResult is built on each call.
     */
    public final SetupResult getActiveScreen() {
        String credentials = this.coreState.getGlobal("bbidState").getJson().optString("credentials");
        String setupState = this.coreState.getGlobal("setupState").getJson().optString("state");
        boolean showUpgradeNotification = this.coreState.getGlobal("upgradeNotification").getJson().optBoolean("showNotification");
        AuthState authState = this.application.getAuthState();
        SetupResult setupResult;
        // Auth state is checked first: not authorized or no account leads to BBID registration,
        // unknown or pending auth waits on the pending screen, and only the remaining auth states
        // reach the core-state checks below.
        switch (authState) {
            case NOT_AUTHORIZED:
            case NO_USER_ACCOUNT:
                setupResult = new SetupResult(SetupState.STATE_BBID_REGISTRATION);
                break;
            case UNKNOWN:
            case PENDING:
                setupResult = new SetupResult(SetupState.STATE_PENDING);
                break;
            default: {
                Logger.info("SetupManager getActiveScreen bbidState.credentials %s, setupState.state %s", credentials, setupState);
                // Reconnecting takes priority over every core-reported state and shows as an
                // AttemptingReconnect error.
                if (this.application.isReconnecting()) {
                    setupResult = SetupResult.ofError(SetupError.AttemptingReconnect);
                    break;
                }
                // The BBID error screen needs all three: a local credential error, core
                // credentials of exactly "Unknown" (a case-sensitive match, unlike the
                // equalsIgnoreCase tests below) and a setup state other than "Success".
                if (Alaska.getBbidCredentials().hasError && credentials.equals("Unknown") && !setupState.equals("Success")) {
                    setupResult = new SetupResult(SetupState.STATE_BBID_ERROR);
                    break;
                }
                Optional<SetupError> setupError = this.coreState.getSetupState();
                // Any error the core reports ends the search here; UpgradeRequired gets its own
                // upgrade screen and every other error becomes an error result.
                if (setupError.isPresent()) {
                    SetupError error = setupError.get();
                    if (error == SetupError.UpgradeRequired) {
                        setupResult = new SetupResult(SetupState.STATE_UPGRADE);
                    } else {
                        setupResult = SetupResult.ofError(error);
                    }
                    break;
                }
                BbmdsModel model = this.coreState;
                String currentCredentials = model.getGlobal("bbidState").getJson().optString("credentials");
                String currentSetupState = model.getGlobal("setupState").getJson().optString("state");
                String localPin = model.getLocalPin();
                Contact2 selfUser = model.getSelfUser();
                // Whether this account was moved here from another device
                TriState triState;
                // MAYBE when any of the four inputs is missing or the self user is not known to
                // exist; it sends the user to the pending screen below.
                if (currentCredentials.isEmpty() || currentSetupState.isEmpty() || localPin.isEmpty() || selfUser.exists != TriState.YES) {
                    triState = TriState.MAYBE;
                } else {
                    List<String> pins = selfUser.pins;
                    // YES only when the user is authorized, credentials are Verified, setup is
                    // NotRequested and the self user has pins, none equal to the local pin. With
                    // local pin "A1" and self pins [B2] the result is YES and the device-switch
                    // screen follows; with pins [A1, B2] it is NO.
                    if (Alaska.getInstance().getAuthState() != AuthState.AUTHORIZED || !currentCredentials.equalsIgnoreCase("Verified") || !currentSetupState.equalsIgnoreCase("NotRequested") || localPin.isEmpty() || pins.isEmpty() || pins.contains(localPin)) {
                        triState = TriState.NO;
                    } else {
                        triState = TriState.YES;
                    }
                }
                // Core credentials have fallen back to "Unknown" with setup NotRequested after an
                // earlier value such as "Verified" was held, which is reported as a permanent
                // server error.
                if (credentials.equalsIgnoreCase("Unknown") && setupState.equalsIgnoreCase("NotRequested") && !this.previousCredentials.get().isEmpty() && !this.previousCredentials.get().equalsIgnoreCase("Unknown")) {
                    setupResult = SetupResult.ofError(SetupError.PermanentServerError);
                    break;
                }
                if (triState == TriState.MAYBE) {
                    setupResult = new SetupResult(SetupState.STATE_PENDING);
                    break;
                }
                if (triState == TriState.YES) {
                    setupResult = new SetupResult(SetupState.STATE_DEVICE_SWITCH);
                    break;
                }
                // Past this test setup has succeeded, and follow-up screens are offered in a fixed
                // order: contact list access prompt, PYK add friends, PYK invite, what's new,
                // in-app upgrade, then the main UI.
                if ((credentials.equals("Verified") && setupState.equals("Success")) || setupState.equals("Success")) {
                    if (!this.userSettings.hasShownContactListAccessPrompt()) {
                        setupResult = new SetupResult(SetupState.STATE_CONTACT_LIST_ACCESS_PROMPT);
                        break;
                    }
                    // The PYK block runs only when PYK is enabled and at least one of its two
                    // screens has not been shown yet.
                    if (this.userSettings.isPykEnabled() && (!this.userSettings.hasShownPykAdd() || !this.userSettings.hasShownPykInvite())) {
                        PykProcessor.start(Alaska.getBbmdsModel());
                        Alaska alaska = Alaska.getInstance();
                        boolean pykReady;
                        // Once the sentinel limit flag is set, later calls skip the wait entirely.
                        if (alaska.pykSentinelLimitHit.get().booleanValue()) {
                            Logger.info("Alaska PYK sentinel limit was hit");
                            pykReady = true;
                        } else {
                            Alaska.initPyk();
                            // The first pass posts the sentinel to run after 10000 ms (10 s); the
                            // limit flag is still unset then, so this call returns the loading
                            // screen.
                            if (alaska.pykSentinel == null) {
                                alaska.pykSentinel = new PykSentinel(alaska);
                                alaska.handler.postDelayed(alaska.pykSentinel, 10000L);
                                Logger.info("Alaska start PYK sentinel");
                            } else {
                                int size;
                                IcebergManager iceberg = Alaska.getIceberg();
                                // A missing store or snapshot counts as zero entries.
                                if (iceberg.store == null || iceberg.store.getSnapshot() == null) {
                                    size = 0;
                                } else {
                                    size = iceberg.store.getSnapshot().getEntries().size();
                                }
                                Logger.info("Alaska PYK found " + size);
                                // Because the test is >=, a count equal to pykThreshold already
                                // ends the wait: the pending sentinel is removed and cleared and
                                // the flag set, so this call and later ones proceed to the PYK
                                // screens.
                                if (size >= Alaska.pykThreshold) {
                                    alaska.handler.removeCallbacks(alaska.pykSentinel);
                                    alaska.pykSentinel = null;
                                    alaska.pykSentinelLimitHit.set(Boolean.valueOf(true));
                                }
                            }
                            pykReady = alaska.pykSentinelLimitHit.get().booleanValue();
                        }
                        if (!pykReady) {
                            Logger.info("SetupManager getActiveScreen waiting on PYK processing...");
                            setupResult = new SetupResult(SetupState.STATE_LOADING);
                            break;
                        }
                        if (!this.userSettings.hasShownPykAdd()) {
                            PykContacts pykContacts = new PykContacts(Alaska.getPhoneContacts(), Alaska.getComponents());
                            pykContacts.loadAddableFriends();
                            // With no addable friends the screen is marked as shown in
                            // preferences, so later calls skip it; commit writes the change
                            // synchronously before the invite check runs.
                            if (pykContacts.getAddableFriends().size() > 0) {
                                setupResult = new SetupResult(SetupState.STATE_PYK_ADD_FRIENDS);
                                break;
                            }
                            Logger.info("No local friends to add. Skipping the 'Add Friends' screen");
                            Alaska.getPreferences().edit().putBoolean("has_shown_pyk_add", true).commit();
                        }
                        if (!this.userSettings.hasShownPykInvite()) {
                            PykContacts pykContacts = new PykContacts(Alaska.getPhoneContacts(), Alaska.getComponents());
                            pykContacts.loadInvitableContacts();
                            // The same rule applies to the invite screen: it is shown only when
                            // there are invitable contacts, and otherwise it is marked as shown.
                            if (pykContacts.getInvitableCount() > 0) {
                                setupResult = new SetupResult(SetupState.STATE_PYK_INVITE);
                                break;
                            }
                            Logger.info("No local friends to add. Skipping the 'Invite To BBM' screen");
                            Alaska.getPreferences().edit().putBoolean("has_shown_pyk_invite", true).commit();
                        }
                    }
                    // The what's-new screen appears whenever its state is not 1 and it has not
                    // been dismissed.
                    if (1 != this.coordinator.whatsNew.getState() && !this.coordinator.whatsNew.isDismissed()) {
                        setupResult = new SetupResult(SetupState.STATE_WHATS_NEW);
                        break;
                    }
                    if (setupState.isEmpty() || credentials.isEmpty()) {
                        setupResult = new SetupResult(SetupState.STATE_PENDING);
                        break;
                    }
                    if (showUpgradeNotification) {
                        // A missing timestamp defaults to 0, so the first notification is always
                        // due; after that it is due again once 86400000 ms (24 h) have passed
                        // since the stored time.
                        long lastShown = Alaska.getPreferences().getLong("inapp_upgrade_notification_last_show_timestamp", 0L);
                        // The upgrade notification is shown at most once a day
                        if (System.currentTimeMillis() - lastShown >= 86400000L) {
                            setupResult = new SetupResult(SetupState.STATE_INAPP_UPGRADE);
                            break;
                        }
                    }
                    if (setupState.equals("Success")) {
                        setupResult = new SetupResult(SetupState.STATE_MAIN_UI);
                    } else {
                        setupResult = new SetupResult(SetupState.STATE_LOADING);
                    }
                    break;
                }
                // Any setup state other than "Success" that has no error and no device switch
                // keeps the loading screen.
                setupResult = new SetupResult(SetupState.STATE_LOADING);
                break;
            }
        }
        return setupResult;
    }
}
