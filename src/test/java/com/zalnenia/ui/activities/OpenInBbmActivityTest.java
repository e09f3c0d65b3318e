/*
 * Drives OpenInBbmActivity under Robolectric by building it from an ACTION_VIEW intent for a link.
 * It then checks which screen it starts and with which extras, or that it shows a dialog instead.
 * Before each test, signIn seeds the shared core with a local user URI and a user record whose
 * regId is 99. Each test then delivers the records a link must resolve against: partner apps,
 * users with PINs, invite and join codes, and group invites. open builds and idles the activity;
 * opened also requires it to finish and returns the intent it started; screen shortens that
 * intent's class name. The nanoTime suffix n keeps this run's URIs, ids and codes apart from
 * records other tests delivered.
 */
package com.zalnenia.ui.activities;

import static com.zalnenia.ui.activities.ConversationActivityTest.core;
import static com.zalnenia.ui.activities.ConversationActivityTest.idle;
import static com.zalnenia.ui.activities.ConversationActivityTest.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.zalnenia.Alaska;
import com.zalnenia.Device;
import com.zalnenia.R;
import com.zalnenia.groups.GroupJsonBuilder;
import com.zalnenia.groups.GroupManagerImpl;
import com.zalnenia.service.ConnectionInfo;
import com.zalnenia.service.ConnectionState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OpenInBbmActivityTest {
    /**
     * Taken when the test instance is created and appended to every URI, app id and code below, so
     * records from earlier tests cannot match these links.
     */
    final String n = Long.toString(System.nanoTime());
    final String pin = Long.toHexString(0x10000000L + System.nanoTime() % 0x0FFFFFFFL).toUpperCase();
    /**
     * Contact URI unique to this run, used as the PIN owner and as the sender of the group invite.
     */
    final String friend = "bbmpim://user/link" + n;

    @Before
    public void signIn() throws Exception {
        // The returned model is discarded; the call only makes sure the model is built before the
        // deliveries that follow.
        Alaska.getBbmdsModel();
        core.deliver("global", json("name", "localUri", "value", "bbmpim://user/self" + n));
        // Sets regId 99 on the local user; the registerWithBbm test expects this value back as the
        // userId query parameter.
        core.deliver("user", json("uri", "bbmpim://user/self" + n, "regId", 99));
        // Lets the main looper process the deliveries before any activity reads them.
        idle();
    }

    /**
     * setup() runs the activity through create, start and resume, and idle() then flushes whatever
     * the activity posted while resolving the link. internalStoreLinking is true only for the
     * store links, which open different screens than the same link opened externally.
     */
    static OpenInBbmActivity open(String link, boolean internal) {
        OpenInBbmActivity activity = Robolectric.buildActivity(OpenInBbmActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse(link)).putExtra("internalStoreLinking", internal)).setup().get();
        idle();
        return activity;
    }

    /** The screen the link opened (its class name), after the activity closed. */
    static Intent opened(String link) {
        // Always opens the link as external, then fails the test unless the activity finished.
        // This makes it unusable for links that answer with a dialog; those tests call open
        // instead. The returned intent is null if nothing was started.
        OpenInBbmActivity activity = open(link, false);
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    static String screen(Intent intent) {
        // Throws if the intent is null or has no component, so it is only used on links expected
        // to start a screen.
        return intent.getComponent().getClassName().replace("com.zalnenia.ui.activities.", "");
    }

    @Test
    public void partnerAppLinks() throws Exception {
        // The openContactPicker link leads to ShareActivity and copies the appId query parameter
        // into the extras.
        Intent picker = opened("bbm://app" + n + "/openContactPicker?appId=a" + n + "&context=c");
        assertEquals("ShareActivity", screen(picker));
        assertEquals("a" + n, picker.getStringExtra("appId"));

        // A sendMessage link with receiverBbmId=0 shows a dialog rather than starting a screen, so
        // open is used and finishing is not asserted.
        open("bbm://app" + n + "/sendMessage?message=m&appId=a&receiverBbmId=0", false);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Registers the partner app "reg"+n with a callback and requiresToken, so the
        // registerWithBbm link below is accepted. The link returns to the callback with userId 99
        // from signIn, the context echoed as "c2", and a token.
        core.deliver("partnerApp", json("id", "reg" + n, "callbackUri", "partner://done", "requiresToken", true));
        Uri back = opened("bbm://reg" + n + "/registerWithBbm?appId=reg" + n + "&context=c2").getData();
        assertEquals("99", back.getQueryParameter("userId"));
        assertEquals("c2", back.getQueryParameter("context"));
        assertNotNull(back.getQueryParameter("token"));
        // The app id "x"+n was never registered, so a dialog appears; cancelling it is what
        // finishes the activity.
        OpenInBbmActivity refused = open("bbm://x" + n + "/registerWithBbm?appId=x" + n + "&context=c", false);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().cancel();
        idle();
        assertTrue(refused.isFinishing());
    }

    /** From the start: a partner app's share to the contact picked, and its paid message to a PIN number, land in that chat. */
    @Test
    public void aPartnerShareAndAPaidMessageLandInTheChat() throws Exception {
        // Unlike the other tests, this one runs a whole signed-in device and follows the screens
        // on top of its stack.
        Device device = Device.signedIn("partner" + n);
        // A regId between 1 and 1,000,000,000 for a non-negative nanoTime. It lets the paid
        // sendMessage link name this contact through receiverBbmId.
        long regId = 1 + System.nanoTime() % 1_000_000_000L;
        core.deliver("user", json("uri", friend, "displayName", "Lin" + n, "regId", regId));
        device.settle();
        device.top().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("bbm://app" + n + "/share?message=hi" + n + "&appId=app" + n)));
        device.settle();
        // Searching by the unique display name leaves the contact as the only row, so the tap at
        // position 0 picks it.
        device.top(SelectContactActivity.class).searchEditText.setText("Lin" + n);
        device.settle();
        ListView contacts = device.top().findViewById(R.id.contactslist);
        contacts.performItemClick(contacts.getChildAt(0), 0, contacts.getItemIdAtPosition(0));
        device.settle();
        // The one-member chat with the contact is the conversation both the share and the paid
        // message must open in.
        String chat = core.conversationFor(new org.json.JSONArray().put(friend));
        assertEquals(chat, device.top(ConversationActivity.class).conversationUri);
        device.top().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("bbm://app" + n + "/sendMessage?message=paid" + n
                + "&appId=a&receiverBbmId=" + regId + "&context=c&token=t")));
        device.settle();
        assertEquals(chat, device.top(ConversationActivity.class).conversationUri);
        // Messages from other chats add "" instead of their text, so the failure message shows
        // every message while containsAll still checks only this chat's texts.
        List<String> texts = new ArrayList<>();
        for (JSONObject message : core.list("message")) {
            texts.add(message.getString("conversationUri").equals(chat) ? message.getString("text") : "");
        }
        assertTrue(texts.toString(), texts.containsAll(List.of("hi" + n, "paid" + n)));
    }

    @Test
    public void pinJoinAndGroupLinks() throws Exception {
        core.deliver("user", json("uri", friend, "displayName", "Lin", "exists", true, "pins", new org.json.JSONArray().put(pin)));
        core.deliver("inviteCode", json("invite", "code" + n, "pin", pin));
        core.deliver("joinCode", json("code", "J" + n.substring(n.length() - 6), "uri", "bbgroup://g" + n, "kind", "group"));
        idle();
        assertEquals(friend, opened("bbm://" + pin).getStringExtra("user_uri"));
        // Keeps the first seven digits and changes the eighth to F, or to E when it already was F.
        // The result always differs from pin and belongs to no delivered user.
        String stranger = pin.substring(0, 7) + (pin.charAt(7) == 'F' ? "E" : "F");
        Intent invited = opened("pin://" + stranger);
        assertEquals("SentPendingInviteActivity", screen(invited));
        assertEquals(stranger, invited.getStringExtra("invitee"));

        // A known invite code on the pin link shows a dialog titled share_invite_sent and starts
        // no screen.
        OpenInBbmActivity sent = open("bbm://" + pin + "?invite=code" + n, false);
        assertEquals(Alaska.getContext().getString(R.string.share_invite_sent), shadowOf(ShadowDialog.getLatestDialog()).getTitle());
        assertEquals(null, shadowOf(sent).getNextStartedActivity());
        // An invite code that was never delivered falls through to the contact's profile instead.
        assertEquals("ProfileActivity", screen(opened("bbm://" + pin + "?invite=unknown" + n)));

        assertEquals("bbgroup://g" + n, opened("bbm://J" + n.substring(n.length() - 6)).getStringExtra("groupUri"));
        // An unknown join code shows a dialog instead of starting a screen.
        open("bbm://JZZZZZZ", false);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        GroupManagerImpl groups = (GroupManagerImpl) Alaska.getGroupManager();
        groups.service.deliver(friend, GroupJsonBuilder.add(Collections.singletonList(json("userUri", com.rim.bbm.BbmPlatformService.getInstance().core.localUri())),
                "groupInvite").setGroupUri("bbgroup://x/G" + n).json.toString());
        assertEquals("ReceivedPendingGroupInviteActivity", screen(opened("bbm://group/G" + n)));
        // The id H+n has no invite, so the link opens the main groups section, passed as the
        // active_section extra.
        Intent section = opened("bbm://group/H" + n);
        assertEquals(R.id.slide_menu_item_main_groups, section.getIntExtra("active_section", 0));
    }

    @Test
    public void storeSupportPlainAndOfflineLinks() throws Exception {
        // These four links are opened as internal with open, since finishing is not asserted, and
        // each leads to a store detail or list screen.
        assertEquals("StickerDetailsActivity", screen(shadowOf(open("bbm://shop/stickers/p1", true)).getNextStartedActivity()));
        assertEquals("StickerStoreActivity", screen(shadowOf(open("bbm://shop/stickers", true)).getNextStartedActivity()));
        assertEquals("AppDetailsActivity", screen(shadowOf(open("https://shop.bbm.com/item/a1", true)).getNextStartedActivity()));
        assertEquals("AppStoreActivity", screen(shadowOf(open("https://shop.bbm.com/list/c1", true)).getNextStartedActivity()));
        // The same item link opened externally goes to StoreHomeActivity, carrying the item id as
        // app_id.
        Intent home = opened("https://shop.bbm.com/item/a1");
        assertEquals("StoreHomeActivity", screen(home));
        assertEquals("a1", home.getStringExtra("app_id"));
        Intent report = opened("bbm://support/report?wc=INC7");
        assertEquals("ReportProblemActivity", screen(report));
        assertEquals("INC7", report.getStringExtra("incidentId"));
        // A link matching no known host or path falls back to MainActivity while a local user is
        // set.
        assertEquals("MainActivity", screen(opened("bbm://nothing/here/at/all")));

        com.zalnenia.BbmService connection = Alaska.getBbmdsModel().connection;
        // Marking the connection CONNECTING makes the picker link show a dialog and start nothing.
        // The finally block restores CONNECTED so later tests are not left offline.
        connection.info.set(new ConnectionInfo(ConnectionState.CONNECTING));
        try {
            OpenInBbmActivity offline = open("bbm://app/openContactPicker?appId=a", false);
            assertEquals(null, shadowOf(offline).getNextStartedActivity());
            ShadowDialog.getLatestDialog().cancel();
            idle();
            assertTrue(offline.isFinishing());
        } finally {
            connection.info.set(new ConnectionInfo(ConnectionState.CONNECTED));
        }
        // After the local URI is blanked, the same unmatched link opens StartupActivity instead of
        // MainActivity.
        core.deliver("global", json("name", "localUri", "value", ""));
        idle();
        assertEquals("StartupActivity", screen(opened("bbm://nothing/here/at/all")));
    }
}
