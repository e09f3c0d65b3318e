/*
 * Drives the settings screen under Robolectric against the core instance from the platform service
 * and the app model. It checks navigation, saved preferences, notification behaviour, account
 * switches, chat-history deletion and the result flow of the account editor. Before each test,
 * signIn delivers a local user URI and a matching user record. Every click or delivery is followed
 * by idling the main looper, so posted model and view updates land before assertions. The open and
 * toggle helpers build a fresh activity, or click a switch, and then idle, so a second open reads
 * back what the first instance stored.
 */
package com.zalnenia.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.rim.bbm.BbmCore;
import com.rim.bbm.BbmPlatformService;
import com.zalnenia.Alaska;
import com.zalnenia.Device;
import com.zalnenia.R;
import com.zalnenia.data.BbmdsModel;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * Core instance taken from the platform service; tests feed it records with deliver and read
     * them back with get and list.
     */
    private final BbmCore core = BbmPlatformService.getInstance().core;
    /**
     * The nanoTime suffix gives each test instance its own self URI, so the user record delivered
     * here does not match one delivered by another test to the same core.
     */
    private final String self = "bbmpim://user/self" + System.nanoTime();
    private BbmdsModel model;

    /**
     * Runs every task already queued on the main looper; needed after each delivery or click
     * because model and view updates are posted rather than run inline. It is package-visible so
     * ShowBarCodeActivityTest can reuse it.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void signIn() throws Exception {
        // The model reference is kept for the account and chat-history tests, which read its flags
        // and chats directly.
        model = Alaska.getBbmdsModel();
        // The localUri global names the signed-in user and the user record with that same URI
        // gives it a display name; both are delivered before idling so any activity built later
        // sees a signed-in self.
        core.deliver("global", new JSONObject().put("name", "localUri").put("value", self));
        core.deliver("user", new JSONObject().put("uri", self).put("displayName", "Me"));
        idle();
    }

    private static SettingsActivity open() {
        // setup runs create, start and resume; the extra idle lets queued model callbacks fill the
        // views before the caller reads them.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
        return settings;
    }

    /**
     * Clicks the switch with the given id, which flips its checked state and fires its listener,
     * then idles so any stored change or posted UI update has landed; the switch is returned so
     * callers can read its new state.
     */
    private static Switch toggle(Activity activity, int id) {
        Switch toggle = (Switch) activity.findViewById(id);
        toggle.performClick();
        idle();
        return toggle;
    }

    @Test
    public void mainMenuOpensSettingsAndTheScreensItLeadsTo() {
        // Clicking the main menu item only records the intent; Robolectric does not launch it, so
        // the settings activity is built separately by open.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.main_menu_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        SettingsActivity settings = open();
        // Parallel arrays: the button at index i must start the screen at index i, and each
        // getNextStartedActivity call consumes one recorded intent, so clicks and checks have to
        // alternate in this order.
        int[] buttons = {R.id.settings_report_a_problem_button, R.id.ch_background};
        String[] screens = {ReportProblemActivity.class.getName(), com.zalnenia.ui.g.ChangeBackgroundActivity.class.getName()};
        for (int i = 0; i < buttons.length; i++) {
            settings.findViewById(buttons[i]).performClick();
            assertEquals(screens[i], shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        }
        // These handlers are called directly with a null view, and each call is followed by a
        // check of the one intent it should have recorded.
        settings.onEditBlockedContactsClicked(null);
        assertEquals(BlockedContactsActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.onLegalClicked(null);
        assertEquals(LegalActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1.0", ((TextView) settings.findViewById(R.id.version)).getText().toString());
        settings.findMe(null);
        // findMe starts a plain ACTION_VIEW intent, while contactMe wraps its intent in a chooser,
        // so only the action of each is compared.
        assertEquals(Intent.ACTION_VIEW, shadowOf(settings).getNextStartedActivity().getAction());
        settings.contactMe(null);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(settings).getNextStartedActivity().getAction());
    }

    @Test
    public void preferenceSwitchesAndChoicesReadBack() {
        SettingsActivity settings = open();
        // Order matters: index 7, switch_is_send, is later compared with the send flag of the app
        // settings.
        int[] ids = {R.id.switch_security_question, R.id.switch_allow_geolocation, R.id.switch_allow_contact_upload,
                R.id.switch_show_avatar, R.id.switch_allow_mobile_calls, R.id.switch_hide_keyboard_on_enter_converstation,
                R.id.switch_timed_message, R.id.switch_is_send};
        boolean[] before = new boolean[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // Each entry records the state after one click, which is the state the second activity
            // must show, not the initial one.
            before[i] = toggle(settings, ids[i]).isChecked();
        }
        ((Spinner) settings.findViewById(R.id.settings_contacts_layout_spinner)).setSelection(1);
        // Advancing the clock by one second lets any delayed work triggered by the spinner
        // selection run before anything is read back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The send switch is stored in the app settings, so its state after the click must equal
        // isSendEnabled.
        assertTrue(Alaska.getSettings().isSendEnabled() == before[7]);

        // A second activity reads everything back from storage: each switch must match its state
        // after the click and the spinner must still be at position 1.
        SettingsActivity again = open();
        for (int i = 0; i < ids.length; i++) {
            assertEquals(before[i], ((Switch) again.findViewById(ids[i])).isChecked());
        }
        assertEquals(1, ((Spinner) again.findViewById(R.id.settings_contacts_layout_spinner)).getSelectedItemPosition());
    }

    /**
     * Returns the first notification whose flags contain every bit of flag and, when text is
     * non-null, whose EXTRA_TEXT equals it; null is returned when none matches. Flag 0 matches any
     * notification, so passing null and 0 returns the first one posted.
     */
    private static Notification posted(NotificationManager manager, String text, int flag) {
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            if ((notification.flags & flag) == flag && (text == null || text.equals(notification.extras.getString(Notification.EXTRA_TEXT)))) {
                return notification;
            }
        }
        return null;
    }

    /** From the start: what the notification settings say is what a system message's notification and a ping do. */
    @Test
    public void notificationsFollowTheSettings() throws Exception {
        // Suffix that keeps the system message ids of this run distinct within the core.
        String n = Long.toString(System.nanoTime());
        // Settings is reached through the main menu of a signed-in device; settle then brings
        // SettingsActivity to the top.
        Device device = Device.signedIn("notify" + n);
        shadowOf(device.top()).clickMenuItem(R.id.main_menu_settings);
        SettingsActivity settings = device.settle().top(SettingsActivity.class);
        NotificationManager manager = settings.getSystemService(NotificationManager.class);
        // With default settings the ongoing sticky notification is posted; switching it off shows
        // the warning text and removes that notification.
        assertNotNull(posted(manager, null, Notification.FLAG_ONGOING_EVENT));
        toggle(settings, R.id.switch_sticky_notification);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.text_sticky_notification_warning).getVisibility());
        assertNull(posted(manager, null, Notification.FLAG_ONGOING_EVENT));

        // Turning notifications off disables the general vibrate switch but leaves the ping
        // vibrate switch enabled, and a system message then posts no notification with its text.
        toggle(settings, R.id.switch_notifications);
        assertFalse(settings.findViewById(R.id.switch_vibrate_notifications).isEnabled());
        assertTrue(settings.findViewById(R.id.switch_ping_vibrate_notifications).isEnabled());
        core.deliver("systemMessage", new JSONObject().put("id", "off" + n).put("content", "Off" + n).put("sender", "bbm:system"));
        idle();
        assertNull(posted(manager, "Off" + n, 0));

        // Notifications are turned back on and vibration is flipped; the final shouldVibrate check
        // shows vibration was off until this click.
        toggle(settings, R.id.switch_notifications);
        toggle(settings, R.id.switch_vibrate_notifications);
        ((Spinner) settings.findViewById(R.id.settings_led_notifications_spinner)).setSelection(2);
        Spinner sounds = (Spinner) settings.findViewById(R.id.settings_basic_notifications_spinner);
        sounds.setSelection(sounds.getCount() - 1);
        // One second of clock time lets the spinner callbacks and any delayed save finish before
        // the next message arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        core.deliver("systemMessage", new JSONObject().put("id", "on" + n).put("content", "On" + n).put("sender", "bbm:system"));
        idle();
        Notification notification = posted(manager, "On" + n, 0);
        // Sound, light and vibration belong to the NotificationChannel the notification was posted
        // on, so they are read from the channel rather than the notification.
        NotificationChannel channel = manager.getNotificationChannel(notification.getChannelId());
        assertNull(channel.getSound());
        assertEquals(Color.BLUE, channel.getLightColor());
        assertTrue(channel.shouldShowLights() && channel.shouldVibrate());

        // The conversationId is the last path segment of the chat URI; the conversation's
        // lastMessageId is then set to the Ping's messageId 7, making it the chat's latest
        // message.
        String dan = "bbmpim://user/dan" + n, chat = core.conversationFor(new JSONArray().put(dan));
        core.deliver("message", new JSONObject().put("conversationUri", chat).put("conversationId", chat.substring(chat.lastIndexOf('/') + 1))
                .put("messageId", 7).put("senderUri", dan).put("incoming", true).put("type", "Ping"));
        core.deliver("conversation", new JSONObject().put("conversationUri", chat).put("lastMessageId", 7));
        idle();
        // A recorded vibration pattern shows the ping vibrated; afterwards the sticky notification
        // is switched back on and must be posted again.
        assertNotNull(shadowOf(settings.getSystemService(Vibrator.class)).getPattern());
        toggle(settings, R.id.switch_sticky_notification);
        assertNotNull(posted(manager, null, Notification.FLAG_ONGOING_EVENT));
    }

    @Test
    public void accountSwitchesShowAndChangeTheCoresSettings() throws Exception {
        // Delivering receiveMusicUpdates as true before the screen opens makes the listening
        // switch start out checked.
        core.deliver("global", new JSONObject().put("name", "receiveMusicUpdates").put("value", true));
        idle();
        SettingsActivity settings = open();
        assertTrue(((Switch) settings.findViewById(R.id.switch_show_what_others_are_listening_to)).isChecked());
        // The clear-history button starts disabled; it becomes enabled once the chat-history
        // switch is turned on below.
        assertFalse(settings.findViewById(R.id.settings_clear_chat_history_button).isEnabled());
        // Each switch is clicked once, and the expected array further down lists the reopened
        // states in this same order.
        int[] ids = {R.id.switch_show_location, R.id.switch_swilt, R.id.switch_show_what_others_are_listening_to,
                R.id.switch_chat_history, R.id.switch_allow_hq_pictures};
        for (int id : ids) {
            toggle(settings, id);
        }
        // After one click each, four model flags are on, while receiveMusicUpdates goes from true
        // to false.
        assertTrue(model.getSelfUser().showLocationTimezone && model.getNowPlayingMessageEnabled() && model.getKeepChatHistory()
                && model.getAutoLargePictures());
        assertFalse(model.getReceiveMusicUpdates());
        // The location-timezone flag must also reach the core's own record for the self user, not
        // only the model.
        assertTrue(core.get("user", self).getBoolean("showLocationTimezone"));
        assertTrue(settings.findViewById(R.id.settings_clear_chat_history_button).isEnabled());
        SettingsActivity again = open();
        // Only the listening switch ends unchecked, because it was the one that started checked.
        boolean[] expected = {true, true, false, true, true};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(expected[i], ((Switch) again.findViewById(ids[i])).isChecked());
        }
    }

    @Test
    public void deletingChatHistoryEmptiesTheChatsInTheCore() throws Exception {
        // deliverMessage creates a conversation and a message in the core; keep-chat-history is
        // turned on so the clear button is enabled.
        core.deliverMessage("bbmpim://user/friend" + System.nanoTime(), "hello");
        model.setKeepChatHistory(true);
        idle();
        assertFalse(core.list("conversation").isEmpty());
        SettingsActivity settings = open();
        // The clear button only opens a confirmation dialog; the deletion happens when its
        // positive button is clicked.
        settings.findViewById(R.id.settings_clear_chat_history_button).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.confirm_positive).performClick();
        idle();
        // Confirming empties both the conversation and message lists in the core, and the model's
        // chat list as well.
        assertTrue(core.list("conversation").isEmpty() && core.list("message").isEmpty());
        assertTrue(model.getChats().get().isEmpty());
        // Three seconds of clock time let the delayed toast confirming the deletion appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(settings.getString(R.string.settings_activity_chat_history_deleted), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void accountEditorFailureOffersRetryAndSuccessCloses() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity settings = controller.get();
        // The account editor is started for a result; the test answers each such request itself
        // through receiveResult.
        settings.onEditBlackberryIDClicked(null);
        Intent editor = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(com.blackberry.ids.EditActivity.class.getName(), editor.getComponent().getClassName());
        // Result code -1 is RESULT_OK, but the extras carry result value 3 and the info text down;
        // settings answers by starting the error screen for a result.
        shadowOf(settings).receiveResult(editor, -1, new Intent().putExtra("IDS_ACTIVTY_RESULT", 3).putExtra("IDS_ACTIVTY_INFO", "down"));
        Intent error = shadowOf(settings).getNextStartedActivityForResult().intent;
        // The error screen is built from the recorded intent, shows the info text, and its button
        // finishes it with RESULT_RETRY.
        BbidErrorActivity errorScreen = Robolectric.buildActivity(BbidErrorActivity.class, error).setup().get();
        assertTrue(((TextView) errorScreen.findViewById(R.id.setup_message)).getText().toString().contains("down"));
        errorScreen.findViewById(R.id.setup_button).performClick();
        assertEquals(BbidErrorActivity.RESULT_RETRY, shadowOf(errorScreen).getResultCode());
        // Passing RESULT_RETRY back makes settings start the editor again; a reply of 0,
        // RESULT_CANCELED, with no data then finishes settings.
        shadowOf(settings).receiveResult(error, BbidErrorActivity.RESULT_RETRY, null);
        Intent retry = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(com.blackberry.ids.EditActivity.class.getName(), retry.getComponent().getClassName());
        shadowOf(settings).receiveResult(retry, 0, null);
        assertTrue(settings.isFinishing());
    }
}
