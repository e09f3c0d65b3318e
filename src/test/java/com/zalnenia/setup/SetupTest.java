/*
 * Tests of first-run setup, run under Robolectric. State values delivered into the core's "global"
 * list decide Alaska's active setup result, and SetupNavigationActivity turns a setup state into
 * the screen that the tests build and drive. freshCore resets the sign-in credentials, PIN, URI,
 * upgrade notice and setup state before each test, and signOut clears the account and the PYK
 * threshold after it. The helpers deliver core data, idle the main looper, open activities from
 * intents or states, press dialog buttons and read text views.
 */
package com.zalnenia.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.ListView;
import android.widget.TextView;

import com.blackberry.ids.IDS;
import com.rim.bbm.BbmCore;
import com.rim.bbm.BbmPlatformService;
import com.zalnenia.Alaska;
import com.zalnenia.Device;
import com.zalnenia.R;
import com.zalnenia.SetupError;
import com.zalnenia.ui.activities.BaseActivity;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetupTest {
    private final BbmCore core = BbmPlatformService.getInstance().core;
    /**
     * Taken when the instance is built. JUnit builds a new instance for each test, so each test
     * gets its own suffix for account names, URIs and PINs.
     */
    private final String n = Long.toString(System.nanoTime());

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Arguments come in pairs: even positions are String keys and odd positions are values. An odd
     * count fails on the missing last value.
     */
    private void deliver(String list, Object... keysAndValues) throws Exception {
        JSONObject element = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            element.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        core.deliver(list, element);
    }

    private void setupState(String state) throws Exception {
        // The state name is wrapped in a value object, and the looper is idled so listeners have
        // seen it before a test asserts.
        deliver("global", "name", "setupState", "value", new JSONObject().put("state", state));
        idle();
    }

    @Before
    public void freshCore() throws Exception {
        // "Unknown" credentials, together with an empty PIN and URI, make the core look
        // unregistered. This is why state() reports BBID registration until signIn().
        deliver("global", "name", "bbidState", "value", new JSONObject().put("credentials", "Unknown"));
        deliver("global", "name", "localPin", "value", "");
        deliver("global", "name", "localUri", "value", "");
        deliver("global", "name", "upgradeNotification", "value", new JSONObject().put("showNotification", false));
        setupState("NotRequested");
    }

    @After
    public void signOut() {
        // Clears the account so the next signIn() creates a new one. pykThreshold goes back to 10
        // because phoneContactsFoundAreListedAndInvited lowers it to 1.
        IDS.signIn("");
        Alaska.pykThreshold = 10;
    }

    /** Signs the local account in; the core verifies it and sets a new account up. */
    private void signIn() {
        // Keeps an account that is already signed in, so calling this again within one test does
        // not switch accounts.
        IDS.signIn(IDS.getAccount().isEmpty() ? "user" + n : IDS.getAccount());
        Alaska.getInstance().checkBbidState();
        idle();
    }

    private static SetupState state() {
        return Alaska.getActiveSetupResult().state;
    }

    private static void flags(String... keys) {
        for (String key : keys) {
            // commit() writes at once, so a setup state computed right after this sees the flags.
            Alaska.getPreferences().edit().putBoolean(key, true).commit();
        }
    }

    /** Builds and runs the activity that the intent names. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws Exception {
        // The class is loaded from the intent's component name. The caller's type parameter must
        // match that class, or the unchecked cast fails at use.
        return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent)
                .setup().get();
    }

    static <T extends Activity> T open(SetupState state) throws Exception {
        return open(SetupNavigationActivity.intentFor(Alaska.getContext(), state).get());
    }

    static void click(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) Alaska.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Test
    public void freshInstallWalksThroughSetupToMain() throws Exception {
        Activity main = Robolectric.buildActivity(com.zalnenia.ui.activities.MainActivity.class).setup().get();
        idle();
        // MainActivity starts setup for a result; this intent is given back later together with
        // the result.
        Intent setup = shadowOf(main).getNextStartedActivityForResult().intent;
        LoginWrapperActivity login = open(setup);
        // As the sign-in screen would, sign in before the login wrapper receives an OK result for
        // request 1.
        IDS.signIn("alice" + n); // as the sign-in screen does
        login.onActivityResult(1, Activity.RESULT_OK, null);
        LoadingActivity loading = open(shadowOf(login).getNextStartedActivity());
        idle(); // the credentials reach the core, which verifies them and sets the new account up
        assertEquals("alice" + n, core.get("user", core.localUri()).optString("displayName"));
        // The first positive click answers the first dialog; the second allows the contact upload.
        click(DialogInterface.BUTTON_POSITIVE);
        click(DialogInterface.BUTTON_POSITIVE); // contact upload allowed: PYK waits for matches
        assertEquals(SetupState.STATE_LOADING, state());
        assertEquals(loading.getString(R.string.setup_loading_find_friends), text(loading, R.id.setup_loading_message));
        // Moving the clock 11 seconds ends the loading screen's wait, so it starts the What's New
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        WhatsNewActivity whatsNew = open(shadowOf(loading).getNextStartedActivity());
        whatsNew.findViewById(R.id.setup_button).performClick();
        assertEquals(202, shadowOf(whatsNew).getResultCode());
        // getNextStartedActivity removes each intent from the queue, so the later assertNull only
        // sees activities started after the 202 result.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the activities started so far
        }
        // Given result 202 for its setup intent, MainActivity starts nothing more and keeps
        // running.
        shadowOf(main).receiveResult(setup, 202, null);
        idle();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
    }

    @Test
    public void leavingSetupClosesTheScreenThatOpenedIt() throws Exception {
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).setup().get();
        idle();
        // Result code 100 for the setup it started makes the BaseActivity finish.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, 100, null);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void refusingContactAccessSkipsPyk() throws Exception {
        signIn();
        assertEquals(SetupState.STATE_CONTACT_LIST_ACCESS_PROMPT, state());
        ContactListAccessPromptActivity prompt = open(SetupState.STATE_CONTACT_LIST_ACCESS_PROMPT);
        click(DialogInterface.BUTTON_NEGATIVE);
        // The lookup's default is true, so reading false proves that refusing wrote the
        // preference.
        assertFalse(Alaska.getPreferences().getBoolean("icerberg_upload_allowed", true));
        // Refusing also marks both PYK screens as shown, so setup goes straight on to What's New
        // and the prompt finishes.
        assertTrue(Alaska.getUserSettings().hasShownPykAdd() && Alaska.getUserSettings().hasShownPykInvite());
        assertEquals(WhatsNewActivity.class.getName(), shadowOf(prompt).getNextStartedActivity().getComponent().getClassName());
        assertTrue(prompt.isFinishing());
    }

    /** The phone's address book: Ann (a user), Bob (not). */
    public static final class PhoneBook extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {"1", "Ann", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "555"});
            cursor.addRow(new Object[] {"2", "Bob", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "777"});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void phoneContactsFoundAreListedAndInvited() throws Exception {
        // Registers the address book under the contacts authority, so the app's phone-book queries
        // reach it.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        // The core knows a user with Ann's number 555 and a PIN, so Ann is matched and Bob is not.
        deliver("user", "uri", "bbmpim://user/ann" + n, "phone", "555", "pins", new JSONArray().put("ANN" + n));
        signIn();
        // Contact upload is already shown and allowed, so setup goes straight to loading.
        flags("has_shown_contact_upload", "icerberg_upload_allowed");
        // With a threshold of 1, the single match is enough to lead to the add-friends screen.
        Alaska.pykThreshold = 1;
        assertEquals(SetupState.STATE_LOADING, state()); // the phone book goes to the core to be matched
        idle();
        assertEquals(SetupState.STATE_PYK_ADD_FRIENDS, state());
        PykAddFriendsActivity add = open(SetupState.STATE_PYK_ADD_FRIENDS);
        // Only Ann, the matched user, is listed for adding.
        assertEquals(1, ((ListView) add.findViewById(R.id.setup_list)).getAdapter().getCount());
        add.findViewById(R.id.setup_button).performClick();
        PykInviteFriendsActivity invite = open(shadowOf(add).getNextStartedActivityForResult().intent);
        ListView list = (ListView) invite.findViewById(R.id.setup_list);
        // Bob, who is not a user, is invited through an smsto: intent to his number.
        list.performItemClick(null, 1, 1); // Bob: a text message
        assertEquals("smsto:777", shadowOf(invite).getNextStartedActivity().getDataString());
        // Ann is invited by PIN: an outgoing pending contact under her PIN, plus one PYK invite
        // and one PIN invite counted.
        list.performItemClick(null, 0, 0); // Ann: by PIN
        idle();
        assertEquals(invite.getString(R.string.setup_found_contact_invite_by_pin), ShadowToast.getTextOfLatestToast());
        assertTrue(core.get("pendingContact", "ANN" + n).optBoolean("isOutgoing"));
        assertEquals(1, Alaska.getStats().pykInviteCount);
        assertEquals(1, Alaska.getStats().pinInviteCount);
        invite.findViewById(R.id.setup_button).performClick();
        assertEquals(SetupState.STATE_WHATS_NEW, state());
    }

    @Test
    public void accountOnAnotherDeviceIsMovedHere() throws Exception {
        String account = "moved" + n;
        // The core knows this account under a URI built from the first 16 characters of its hashed
        // id; the URI's PIN "OTHER" makes the account look as if it lives on another device.
        String uri = "bbmpim://user/" + IDS.hashEcoId(account).substring(0, 16);
        deliver("user", "uri", uri, "pins", new JSONArray().put("OTHER"), "friends", new JSONArray().put("bbmpim://user/friend"));
        // Runs setup on a device until it reaches the device-switch screen.
        Device device = Device.start().passSetup(account, DeviceSwitchActivity.class);
        device.top().findViewById(R.id.setup_button).performClick();
        // After the switch is confirmed and 3 seconds pass, exactly one switch request is counted,
        // and one setup screen sits over the main screen.
        device.settle().pass(Duration.ofSeconds(3));
        assertEquals(1, Alaska.getStats().deviceSwitchRequestCount);
        assertEquals(device.screens().toString(), 2, device.screens().size()); // one setup screen, over the main screen
        click(DialogInterface.BUTTON_POSITIVE); // the contact-list question, once
        click(DialogInterface.BUTTON_POSITIVE);
        // Once the remaining setup is passed, only the main screen is left, and the account's
        // first PIN is now this device's PIN.
        device.passSetup(account);
        assertEquals(1, device.screens().size());
        device.top(com.zalnenia.ui.activities.MainActivity.class);
        assertEquals(IDS.getDevicePin(device.app), core.get("user", uri).getJSONArray("pins").getString(0));
        DeviceSwitchActivity other = open(SetupState.STATE_DEVICE_SWITCH);
        // Opened again, the switch screen's second button gives result code 100.
        other.findViewById(R.id.setup_second_button).performClick();
        assertEquals(100, shadowOf(other).getResultCode());
    }

    @Test
    public void setupErrorShowsAndRetrySetsUpAgain() throws Exception {
        signIn();
        // A "Disabled" setup state gives the Disabled error result, which opens the error screen
        // titled "unable to connect".
        setupState("Disabled");
        assertEquals(SetupResult.ofError(SetupError.Disabled), Alaska.getActiveSetupResult());
        SetupErrorActivity screen = open(SetupState.STATE_ERROR);
        assertEquals(screen.getString(R.string.unable_to_connect), text(screen, R.id.setup_title));
        // Retry sets up again, returns to the contact prompt and closes the error screen.
        screen.findViewById(R.id.setup_button).performClick();
        idle();
        assertEquals(SetupState.STATE_CONTACT_LIST_ACCESS_PROMPT, state());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void signInErrorBacksOffAndRetryWorks() throws Exception {
        NetworkInfo network = connectivity().getActiveNetworkInfo();
        // With no active network, sign-in ends in the sign-in error state; the saved network info
        // is restored later.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        signIn();
        assertEquals(SetupState.STATE_BBID_ERROR, state());
        SetupBbidErrorActivity screen = open(SetupState.STATE_BBID_ERROR);
        assertEquals(screen.getString(R.string.no_connection_found), text(screen, R.id.setup_title));
        DelayedRefresher refresher = Alaska.setupManager.refresher;
        // The refresher doubles its delay after each check: it starts at 100 ms, becomes 200 ms
        // after the first 100 ms pass, and 400 ms after the next 200 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(400, refresher.delayMs); // 100, 200, 400 ms between checks
        shadowOf(connectivity()).setActiveNetworkInfo(network);
        screen.findViewById(R.id.setup_button).performClick();
        idle();
        assertEquals(SetupState.STATE_CONTACT_LIST_ACCESS_PROMPT, state());
        // After a successful retry the delay is back at 100 ms.
        assertEquals(100, refresher.delayMs);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void credentialsLostAfterVerificationAreSentAgain() throws Exception {
        signIn();
        // Credentials fall back to "Unknown" after a completed sign-in, while setup is still
        // NotRequested; this gives PermanentServerError.
        deliver("global", "name", "bbidState", "value", new JSONObject().put("credentials", "Unknown"));
        setupState("NotRequested");
        assertEquals(SetupResult.ofError(SetupError.PermanentServerError), Alaska.getActiveSetupResult());
        SetupErrorActivity screen = open(SetupState.STATE_ERROR);
        assertEquals(screen.getString(R.string.a_problem_has_occurred_in_bbm), text(screen, R.id.setup_title));
        // Retry sends the credentials again, and the core marks them "Verified".
        screen.findViewById(R.id.setup_button).performClick();
        idle();
        assertEquals("Verified", Alaska.getBbmdsModel().getGlobal("bbidState").getJson().optString("credentials"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void signInAndConnectionComeFirst() throws Exception {
        // Before any sign-in, setup asks for registration.
        assertEquals(SetupState.STATE_BBID_REGISTRATION, state());
        signIn();
        com.zalnenia.BbmService connection = Alaska.getBbmdsModel().connection;
        connection.info.set(new com.zalnenia.service.ConnectionInfo(com.zalnenia.service.ConnectionState.CONNECTING));
        try {
            assertEquals(SetupResult.ofError(SetupError.AttemptingReconnect), Alaska.getActiveSetupResult());
        } finally {
            // Puts the shared connection back to CONNECTED, even when the assertion fails, so
            // later tests do not see a reconnect.
            connection.info.set(new com.zalnenia.service.ConnectionInfo(com.zalnenia.service.ConnectionState.CONNECTED));
        }
    }

    @Test
    public void whatsNewAndUpgradeNoticeShowOnce() throws Exception {
        signIn();
        flags("has_shown_contact_upload");
        assertEquals(SetupState.STATE_WHATS_NEW, state());
        WhatsNewActivity whatsNew = open(SetupState.STATE_WHATS_NEW);
        // Back closes What's New with result 202.
        whatsNew.onBackPressed(); // dismissed for this run
        assertEquals(202, shadowOf(whatsNew).getResultCode());
        // An upgrade notice that arrives afterwards moves setup to the in-app upgrade screen; its
        // button also gives 202, and setup then reaches the main UI.
        deliver("global", "name", "upgradeNotification", "value", new JSONObject().put("showNotification", true));
        idle();
        assertEquals(SetupState.STATE_INAPP_UPGRADE, state());
        Activity notice = open(SetupState.STATE_INAPP_UPGRADE);
        notice.findViewById(R.id.setup_button).performClick();
        assertEquals(202, shadowOf(notice).getResultCode());
        assertEquals(SetupState.STATE_MAIN_UI, state()); // not again today
    }
}
