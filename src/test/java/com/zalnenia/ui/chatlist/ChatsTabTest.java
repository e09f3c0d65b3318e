/*
 * Tests the chats tab of the main screen against the core: order and previews, unread and delivery
 * marks, opening and deleting chats, system messages, invites, the empty state and group chats.
 * Before each test, twoChats clears the conversation, systemMessage and pendingContact lists in
 * the core. It then makes chats with Ann and Bob, Bob's timestamp 60 later, and builds the main
 * screen, whose main_content fragment is the ChatsFragment. closeTheScreen ends that activity
 * afterwards. Counts subtract one from the adapter's count because the list shows one row beyond
 * the chats.
 */
package com.zalnenia.ui.chatlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.rim.bbm.BbmCore;
import com.rim.bbm.BbmPlatformService;
import com.zalnenia.Alaska;
import com.zalnenia.R;
import com.zalnenia.groups.ClientRequestQueue;
import com.zalnenia.groups.Group;
import com.zalnenia.groups.GroupChat;
import com.zalnenia.groups.GroupJsonBuilder;
import com.zalnenia.groups.GroupManager;
import com.zalnenia.observable.Result;
import com.zalnenia.ui.activities.MainActivity;

import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ChatsTabTest {
    private final BbmCore core = BbmPlatformService.getInstance().core;
    private final String n = Long.toString(System.nanoTime());
    private final String ann = "bbmpim://user/ann" + n;
    private final String bob = "bbmpim://user/bob" + n;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ChatsFragment chats;

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a JSON element from alternating key and value arguments; keys at even indexes must be
     * Strings and the count must be even, or the cast or the index fails.
     */
    private void deliver(String list, Object... keysAndValues) throws Exception {
        JSONObject element = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            element.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        core.deliver(list, element);
    }

    /** Signs in, makes two chats (Bob's newer than Ann's) and opens the main screen on the chats tab. */
    @Before
    public void twoChats() throws Exception {
        // Clearing these lists first makes counts exact, whatever was delivered to the same core
        // before.
        for (String list : new String[] {"conversation", "systemMessage", "pendingContact"}) {
            for (JSONObject element : core.list(list)) {
                core.remove(list, element);
            }
        }
        deliver("global", "name", "localUri", "value", "bbmpim://user/me" + n);
        deliver("user", "uri", ann, "displayName", "Ann");
        deliver("user", "uri", bob, "displayName", "Bob");
        core.deliverMessage(ann, "Hi from Ann");
        core.deliverMessage(bob, "Hi from Bob");
        idle();
        // what the network would tell: Bob's chat had its last message a minute after Ann's
        deliver("conversation", "conversationUri", core.conversationFor(new JSONArray().put(ann)), "timestamp", 1_700_000_000L);
        deliver("conversation", "conversationUri", core.conversationFor(new JSONArray().put(bob)), "timestamp", 1_700_000_060L);
        // The activity is built only after both timestamps are set, so the first load already sees
        // Bob's chat as the newer one.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        // After setup, the chats tab is the fragment in main_content; the second idle lets its
        // list load.
        chats = (ChatsFragment) activity.getFragmentManager().findFragmentById(R.id.main_content);
        idle();
    }

    @After
    public void closeTheScreen() {
        // Takes the activity through pause, stop and destroy after each test.
        controller.pause().stop().destroy();
    }

    /**
     * Builds a fresh view for the row and returns the text of the TextView with the given id.
     */
    private String row(int position, int id) {
        ListView list = chats.chatsList;
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void chatsShowNewestFirstWithTheirPreviews() {
        // Two chats plus the extra row; Bob's later timestamp puts his chat first.
        assertEquals(2, chats.chatsList.getAdapter().getCount() - 1);
        assertEquals("Bob", row(0, R.id.chat_title));
        assertEquals("Hi from Bob", row(0, R.id.chat_message));
        assertEquals("Ann", row(1, R.id.chat_title));
        assertEquals("Hi from Ann", row(1, R.id.chat_message));
        assertFalse(row(1, R.id.chat_date).isEmpty());
        assertEquals(View.GONE, chats.emptyLayout.getVisibility());
    }

    /**
     * Compares by identity with the shared default bold typeface; a bold title marks an unread
     * chat.
     */
    private static boolean bold(View row) {
        return ((TextView) row.findViewById(R.id.chat_title)).getTypeface() == Typeface.defaultFromStyle(Typeface.BOLD);
    }

    @Test
    public void aRowMarksAnUnreadMessageInAndTellsHowFarOneSentGot() throws Exception {
        ListView list = chats.chatsList;
        View bob = list.getAdapter().getView(0, null, list);
        assertTrue(bold(bob));
        // Bob's incoming message is unread, so his title is bold and unreadIcon is the preview's
        // left compound drawable.
        assertSame(chats.unreadIcon, ((TextView) bob.findViewById(R.id.chat_message)).getCompoundDrawables()[0]);
        String annChat = core.conversationFor(new JSONArray().put(ann));
        // An outgoing message from self becomes Ann's latest; the same messageId 2 is delivered
        // twice, first Delivered, then Read. Delivered must show deliveredIcon and Read
        // receiptIcon, and the title is not bold in either round.
        for (String state : new String[] {"Delivered", "Read"}) {
            deliver("message", "conversationUri", annChat, "conversationId", annChat.substring(annChat.lastIndexOf('/') + 1),
                    "messageId", 2, "type", "Text", "text", "Hello Ann", "senderUri", "bbmpim://user/me" + n,
                    "incoming", false, "deliveryState", state);
            deliver("conversation", "conversationUri", annChat, "lastMessageId", 2);
            idle();
            View row = list.getAdapter().getView(1, null, list);
            assertFalse(bold(row));
            assertSame(state.equals("Read") ? chats.receiptIcon : chats.deliveredIcon,
                    ((TextView) row.findViewById(R.id.chat_message)).getCompoundDrawables()[0]);
        }
    }

    @Test
    public void tappingAChatOpensItsConversation() {
        ListView list = chats.chatsList;
        // Row 1 is Ann's chat, and its URI must equal the first conversation in the core's list.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, list.getItemIdAtPosition(1));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.zalnenia.ui.activities.ConversationActivity", started.getComponent().getClassName());
        assertTrue(started.getStringExtra("conversation_uri").startsWith("bbmpim://conversation/"));
        assertEquals(core.list("conversation").get(0).optString("conversationUri"), started.getStringExtra("conversation_uri"));
    }

    @Test
    public void aSelectedChatIsDeletedAfterTheConfirmation() throws Exception {
        // A long click on row 0, Bob's chat, starts selection; the contextual delete only asks for
        // confirmation, so both chats remain until the positive button.
        chats.chatsList.getOnItemLongClickListener().onItemLongClick(chats.chatsList, null, 0, 0);
        chats.onActionItemClicked(new RoboMenuItem(R.id.contextual_delete));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(1, core.list("conversation").size() - 1);
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, core.list("conversation").size());
        // Only Ann's chat is left, both in the core and in the list.
        assertEquals(ann, core.list("conversation").get(0).getJSONArray("participants").getString(0));
        assertEquals(1, chats.chatsList.getAdapter().getCount() - 1);
        assertEquals("Ann", row(0, R.id.chat_title));
    }

    @Test
    public void aSystemMessageOpensAndIsMarkedRead() throws Exception {
        // A system message makes its section visible; expanding group 0 while it holds one message
        // opens it in a dialog and marks it read in both core and model.
        deliver("systemMessage", "id", "sm" + n, "content", "<b>Welcome</b>", "sender", "bbm:system");
        idle();
        assertEquals(View.VISIBLE, chats.systemMessageLayout.getVisibility());
        chats.systemMessageList.expandGroup(0);
        idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(core.get("systemMessage", "sm" + n).getBoolean("read"));
        assertTrue(Alaska.getBbmdsModel().getSystemMessage("sm" + n).isRead);
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        idle();
        // Dismissing the dialog clears pendingSystemMessage.
        assertNull(chats.pendingSystemMessage);
    }

    @Test
    public void receivedInvitesShowTheirCountInTheInvitesRow() throws Exception {
        assertEquals(View.GONE, chats.invitesItem.getVisibility());
        // An incoming pending contact shows the invites row with its count and sets the activity's
        // inviteState to 1.
        deliver("pendingContact", "id", "inv" + n, "contactId", ann, "isOutgoing", false);
        idle();
        assertEquals(View.VISIBLE, chats.invitesItem.getVisibility());
        assertEquals("1 invite received", chats.invitesCount.getText().toString());
        assertEquals(1, activity.inviteState);
    }

    @Test
    public void withNoChatsTheEmptyPictureShows() throws Exception {
        // With every conversation removed only the extra row is left, and the empty layout shows.
        for (JSONObject chat : core.list("conversation")) {
            core.remove("conversation", chat);
        }
        idle();
        assertEquals(0, chats.chatsList.getAdapter().getCount() - 1);
        assertEquals(View.VISIBLE, chats.emptyLayout.getVisibility());
    }

    @Test
    public void severalSystemMessagesAreSummedUpAndTheOneTappedIsRead() throws Exception {
        deliver("systemMessage", "id", "one" + n, "content", "First", "sender", "bbm:system");
        deliver("systemMessage", "id", "two" + n, "content", "Second", "sender", "bbm:system");
        idle();
        ExpandableListView list = chats.systemMessageList;
        View group = list.getExpandableListAdapter().getGroupView(0, false, null, list);
        // With two messages the group row sums them up, and expanding it opens no dialog.
        assertEquals("2 system messages", ((TextView) group.findViewById(R.id.system_message_title)).getText().toString());
        list.expandGroup(0);
        idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Flat position 2 comes after the group header at 0 and the first child at 1; it is the
        // message with id two, the only one marked read.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, list.getItemIdAtPosition(2));
        idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(core.get("systemMessage", "two" + n).getBoolean("read"));
        assertFalse(core.get("systemMessage", "one" + n).optBoolean("read"));
    }

    @Test
    public void aMessageClosedByAPauseShowsAgainButNotOneTheUserClosed() throws Exception {
        // A dialog closed by a pause comes back as a new dialog on resume, but once the user
        // dismisses it, another pause and resume show nothing new.
        deliver("systemMessage", "id", "sm" + n, "content", "Hello", "sender", "bbm:system");
        idle();
        chats.systemMessageList.expandGroup(0);
        idle();
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        controller.pause().resume();
        idle();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(again != first && again.isShowing());
        again.dismiss();
        idle();
        controller.pause().resume();
        idle();
        assertSame(again, ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(again.isShowing());
    }

    @Test
    public void aGroupChatIsListedAndOpensTheGroupConversation() throws Exception {
        // Groups are built by sending requests through the group manager as a ClientRequestQueue:
        // a group, then a conversation under its URI, then a message in that conversation.
        GroupManager groups = Alaska.getGroupManager();
        Result<GroupChat> groupChats = groups.getChats();
        ((ClientRequestQueue) groups).send(GroupJsonBuilder.add(Collections.singletonList(new JSONObject().put("name", "Climbers")), "group"));
        idle();
        Group group = groups.getGroups().get().get(0);
        ((ClientRequestQueue) groups).send(GroupJsonBuilder.add(Collections.singletonList(new JSONObject().put("subject", "Trip")), "groupConversation").setGroupUri(group.uri));
        idle();
        // The group conversation's URI is read from the chats result taken before the requests
        // were sent.
        String conversation = groupChats.get().get(0).uri;
        ((ClientRequestQueue) groups).send(GroupJsonBuilder.createMessage(conversation, "Rope packed"));
        idle();
        // The group chat is the newest, so it is row 0, and its preview prefixes the sender's own
        // message with You.
        assertTrue(row(0, R.id.chat_title).startsWith("Climbers"));
        assertEquals("You: Rope packed", row(0, R.id.chat_message));
        ListView list = chats.chatsList;
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getItemIdAtPosition(0));
        // A group chat opens GroupConversationActivity with both the conversation URI and the
        // group URI as extras.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.zalnenia.ui.activities.GroupConversationActivity", started.getComponent().getClassName());
        assertEquals(conversation, started.getStringExtra("groupConversationUri"));
        assertEquals(group.uri, started.getStringExtra("groupUri"));
    }
}
