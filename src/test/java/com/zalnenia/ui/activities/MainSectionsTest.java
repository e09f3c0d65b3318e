/*
 * Robolectric tests that drive the signed-in main screen into the sections other screens send
 * users to: invites, system messages, the channel list and groups. Each test first calls start(),
 * which empties lists left in the shared core, signs in and adds Ann. The tests then feed data to
 * the core or to the groups service and settle the device. They tap rows through tap() and check
 * which SectionListFragment subclass section() finds in main_content. The @After method removes
 * serviceStatus, so the Disabled status one test sets does not reach later tests.
 */
package com.zalnenia.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.rim.bbm.BbmCore;
import com.rim.bbm.BbmPlatformService;
import com.zalnenia.Alaska;
import com.zalnenia.Device;
import com.zalnenia.R;
import com.zalnenia.groups.ClientRequestQueue;
import com.zalnenia.groups.GroupJsonBuilder;
import com.zalnenia.groups.GroupManagerImpl;
import com.zalnenia.iceberg.ContactListItem;
import com.zalnenia.ui.chatlist.ContactsTabTest;
import com.zalnenia.ui.chatlist.SectionListFragment;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The main screen's menu sections that other screens send the user to, from the start. */
@RunWith(RobolectricTestRunner.class)
public class MainSectionsTest {
    private final BbmCore core = BbmPlatformService.getInstance().core;
    /**
     * The nanoTime suffix makes names and uris unique to this test, so rows left by earlier tests
     * cannot match them.
     */
    private final String n = Long.toString(System.nanoTime());
    private final String ann = "bbmpim://user/ann" + n;
    private Device device;
    private MainActivity main;

    /** Signed in, with Ann known; no system messages, channels or posts that other tests left in the core. */
    private void start() throws Exception {
        // Removes every element of these three lists, so rows from other tests cannot appear among
        // this test's rows.
        for (String list : new String[] {"systemMessage", "channelUpdate", "channel"}) {
            for (JSONObject element : core.list(list)) {
                core.remove(list, element);
            }
        }
        // Signs in only after the cleanup, so the main screen is built on the emptied lists.
        device = Device.signedIn("sections" + n);
        main = device.top(MainActivity.class);
        core.deliver("user", new JSONObject().put("uri", ann).put("displayName", "Ann" + n));
    }

    @After
    public void serviceBack() throws Exception {
        // Drops the serviceStatus global by name; the promotion-row test sets it to Disabled.
        core.remove("global", new JSONObject().put("name", "serviceStatus"));
    }

    private Object section() {
        // Looks in the fragment manager of whichever screen is in front, which must be the main
        // screen for section checks to succeed.
        return device.top().getFragmentManager().findFragmentById(R.id.main_content);
    }

    /** Taps the row of the list (in the screen in front) that shows the text. */
    private void tap(int listId, String text) {
        // Only children already laid out are searched, so the target row must be visible. Its
        // adapter position is the first visible position plus the child index, for example first
        // visible 3 and child 2 give position 5.
        AdapterView<?> list = device.top().findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Matches on the row's TextView that Device.find returns, compared by exact text.
            TextView name = Device.find(row, TextView.class);
            if (name != null && name.getText().toString().equals(text)) {
                list.performItemClick(row, list.getFirstVisiblePosition() + i, list.getItemIdAtPosition(list.getFirstVisiblePosition() + i));
                device.settle();
                return;
            }
        }
        // The failure message lists every text on screen to show what was there instead.
        throw new AssertionError(text + " not in " + device.texts());
    }

    /**
     * Delivers the request to the groups service as if Bob had sent it.
     */
    private void groupsDeliver(String request) {
        ((GroupManagerImpl) Alaska.getGroupManager()).service.deliver("bbgpim://user/bob" + n, request);
    }

    @Test
    public void theChatsInvitesRowAndTheFindMoreTileShowTheInvitesEachOpensItsScreen() throws Exception {
        start();
        // isOutgoing false makes this a contact request that Ann sent to the user, so it counts as
        // an invite.
        core.deliver("pendingContact", new JSONObject().put("id", ann).put("isOutgoing", false));
        String group = "bbgpim://group/hikers" + n;
        groupsDeliver(GroupJsonBuilder.add(Collections.singletonList(new JSONObject().put("uri", group).put("name", "Hikers" + n)), "group").json.toString());
        // The invite names the local user and refers to the Hikers group delivered just before it,
        // so the invite row can show the group's name.
        groupsDeliver(GroupJsonBuilder.add(Collections.singletonList(new JSONObject().put("userUri", core.localUri())), "groupInvite").setGroupUri(group).json.toString());
        // Registers the test phone book under the contacts authority; the find-friends list is
        // expected to show a Carol row from it.
        Robolectric.setupContentProvider(ContactsTabTest.PhoneBook.class, "com.android.contacts");
        device.settle();
        main.findViewById(R.id.invites_item).performClick();
        device.settle();
        assertTrue(section() instanceof SectionListFragment.Invites);
        tap(R.id.section_find_friends, "Carol");
        // Tapping Carol must send the user out of the app with an smsto intent for that number.
        assertEquals("smsto:5550100", device.outside().getDataString());
        device.back();
        tap(R.id.section_list, "Hikers" + n);
        // The pending-invite screen must show the received-invite text filled in with the group's
        // name.
        assertTrue(device.texts().toString(), device.top(ReceivedPendingGroupInviteActivity.class) != null && device.texts().contains(main.getString(R.string.group_invite_received, "Hikers" + n)));
        device.back();
        tap(R.id.section_list, "Ann" + n);
        assertEquals(ann, device.top(ProfileActivity.class).getIntent().getStringExtra("user_uri"));
        device.back();

        main.findViewById(R.id.slide_menu_item_main_contacts).performClick();
        device.settle();
        AdapterView<?> grid = main.findViewById(R.id.contacts_grid);
        for (int i = 0; i < grid.getCount(); i++) {
            // The find-more tile is a ContactListItem whose uri starts with this prefix; the click
            // goes by position, so no row view is needed.
            if (grid.getItemAtPosition(i) instanceof ContactListItem && ((ContactListItem) grid.getItemAtPosition(i)).contact.uri.startsWith("contacts_fragment_find_more")) {
                grid.performItemClick(null, i, 0);
            }
        }
        device.settle();
        // The tile must lead to the same Invites section as the chats row.
        assertTrue(section() instanceof SectionListFragment.Invites);
    }

    @Test
    public void aLongPressOnTheSystemMessagesShowsThemATapReadsOne() throws Exception {
        start();
        // The content carries markup, and the sender is the system sender.
        core.deliver("systemMessage", new JSONObject().put("id", "sm" + n).put("content", "<b>Welcome</b> " + n).put("sender", "bbm:system"));
        device.settle();
        ((ViewGroup) main.findViewById(R.id.system_message_list)).getChildAt(0).performLongClick();
        device.settle();
        assertTrue(section() instanceof SectionListFragment.SystemMessages);
        // Rows in this section show the system-message title string, not the message content.
        tap(R.id.section_list, main.getString(R.string.chats_system_message_title));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Opening the message must mark it read in the core itself.
        assertTrue(core.get("systemMessage", "sm" + n).getBoolean("read"));
    }

    /**
     * The Updates tab's channel promotion row (service off): the intro once, whose tap leads to the channels on the
     * one main screen; a new channel joins them, and Back leaves the app.
     */
    @Test
    public void thePromotionRowShowsTheIntroOnceThenTheChannels() throws Exception {
        start();
        // Service status Disabled is the state this test's promotion row relies on; the @After
        // method removes it.
        core.deliver("global", new JSONObject().put("name", "serviceStatus").put("value", "Disabled"));
        core.deliver("channel", new JSONObject().put("uri", "bbmpim://channel/news" + n).put("name", "News" + n));
        core.deliver("channel", new JSONObject().put("uri", "bbmpim://channel/sports" + n).put("name", "Sports" + n));
        main.findViewById(R.id.slide_menu_item_main_updates).performClick();
        device.settle();
        ((ViewGroup) main.findViewById(R.id.updateFragmentSelector)).getChildAt(2).performClick();
        device.settle();
        ListView updates = main.findViewById(R.id.updates_list);
        // The promotion row is expected as the first child of the updates list.
        updates.performItemClick(updates.getChildAt(0), 0, 0);
        device.settle();
        // A single ACTION_UP touch dismisses the intro.
        device.top(ChannelIntroActivity.class).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        device.settle();
        // The intro must clear its preference flag, so it is shown only once.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("show_channels_intro_screen", true));
        // After the intro, the main screen alone must remain: the channels open as a section of
        // it, not as a new screen.
        assertEquals(List.of(main), device.screens());
        assertTrue(section() instanceof SectionListFragment.DiscoverChannels);
        tap(R.id.section_list, "Sports" + n);
        assertEquals("bbmpim://channel/sports" + n, device.top(ChannelDetailsActivity.class).getIntent().getStringExtra("bbm_channel_uri"));
        device.back();
        assertEquals(List.of(main), device.screens());
        main.findViewById(R.id.section_action).performClick();
        device.settle();
        ((TextView) device.top(NewChannelActivity.class).findViewById(R.id.new_channel_name)).setText("Mine" + n);
        device.top().findViewById(R.id.new_channel_create).performClick();
        device.settle();
        // The new channel must be listed under the owned-channel heading.
        assertTrue(device.texts().toString(), device.texts().containsAll(List.of("Mine" + n, main.getString(R.string.section_channel_owned))));
        device.back();
        // With only the main screen left, Back must close it and leave no screens.
        assertTrue(device.screens().toString(), device.screens().isEmpty());
    }

    @Test
    public void aGroupLinkShowsTheGroupsATapOpensTheLobby() throws Exception {
        start();
        String group = "bbgpim://group/hikers" + n;
        ((ClientRequestQueue) Alaska.getGroupManager()).send(GroupJsonBuilder.add(Collections.singletonList(new JSONObject().put("uri", group).put("name", "Hikers" + n)), "group"));
        main.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("bbm://group/H" + n)).setClass(main, OpenInBbmActivity.class));
        device.settle();
        assertTrue(section() instanceof SectionListFragment.Groups);
        tap(R.id.section_list, "Hikers" + n);
        // Tapping the group must open its lobby with the group's uri as the groupUri extra.
        assertEquals(group, device.top(GroupLobbyActivity.class).getIntent().getStringExtra("groupUri"));
    }
}
