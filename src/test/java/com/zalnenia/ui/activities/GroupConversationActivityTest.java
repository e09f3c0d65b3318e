/*
 * Robolectric tests for the group conversation screen, built on GroupFixture. Each test first
 * calls open(), which makes a fresh group, has Ann add a conversation with subject "Trip", and
 * starts the activity on that conversation's uri. Ann's messages and typing notices arrive through
 * f.ann, which delivers the JSON and runs the main looper, so the screen has reacted before the
 * assertions. A Result fetched from f.groups before an action is read again with get() afterwards
 * and shows the entries the action added.
 */
package com.zalnenia.ui.activities;

import static com.zalnenia.ui.activities.GroupFixture.ANN;
import static com.zalnenia.ui.activities.GroupFixture.footer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnenia.R;
import com.zalnenia.groups.GroupChat;
import com.zalnenia.groups.GroupJsonBuilder;
import com.zalnenia.groups.GroupMember;
import com.zalnenia.observable.Result;
import com.zalnenia.stubs.StoreServer;
import com.zalnenia.ui.slidingmenu.SlidingMenuItem;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GroupConversationActivityTest {
    /**
     * Set by open(); a test must call open() before reading f or chat.
     */
    private GroupFixture f;
    private GroupChat chat;

    private GroupConversationActivity open() throws JSONException {
        f = new GroupFixture();
        // f.add returns the last element of the chat list after Ann's add, so chat is the
        // conversation just created.
        chat = f.add("groupConversation", f.groups.getChats(), "subject", "Trip");
        // The conversation uri travels as the "groupConversationUri" extra; start also adds the
        // group's uri as "groupUri".
        return f.start(GroupConversationActivity.class, "groupConversationUri", chat.uri);
    }

    @Test
    public void sendsAndReceivesMessages() throws JSONException {
        GroupConversationActivity screen = open();
        Result<GroupMember> messages = f.groups.getConversationMessages(chat.uri);
        // Whitespace-only text is not sent: after tapping Send with "   " the message list stays
        // empty.
        screen.messageInput.setText("   ");
        footer(screen, screen.getString(R.string.send));
        assertTrue(messages.get().isEmpty());
        screen.messageInput.setText("Rope?");
        footer(screen, screen.getString(R.string.send));
        // Ann's reply arrives after the local send, so the outgoing "Rope?" sits at index 0 with
        // outgoing set and "Got one" sits at index 1.
        f.ann(GroupJsonBuilder.createMessage(chat.uri, "Got one"));
        assertEquals("Rope?", messages.get().get(0).text);
        assertTrue(messages.get().get(0).outgoing);
        assertEquals("Got one", messages.get().get(1).text);
        // A successful send clears the input box.
        assertEquals("", screen.messageInput.getText().toString());
        ListView list = (ListView) screen.findViewById(R.id.list_messages);
        // The list adapter holds both messages, the one sent and the one received.
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void showsWhoIsWritingAndSendsTypingNotices() throws JSONException {
        GroupConversationActivity screen = open();
        // Ann's typing notice puts her display name, set by the fixture, into the action bar's
        // description as "Ann is writing…".
        f.ann(GroupJsonBuilder.typing(chat.uri, true));
        assertEquals("Ann is writing…", ((TextView) screen.getActionBar().getCustomView()
                .findViewById(R.id.actionbar_group_description)).getText().toString());
        f.ann(GroupJsonBuilder.typing(chat.uri, false));
        screen.messageInput.setText("R");
        GroupFixture.idle();
        // After Ann's stop notice and one local keystroke, the group's typingMembers set is empty.
        assertTrue(f.groups.getGroup(chat.uri).typingMembers.isEmpty());
    }

    @Test
    public void keepsUnsentTextAsADraft() throws JSONException {
        open();
        // A second screen is built through a controller so the test can drive its lifecycle;
        // open() is still called only to set f and chat.
        ActivityController<GroupConversationActivity> controller = Robolectric.buildActivity(GroupConversationActivity.class,
                new Intent().putExtra("groupConversationUri", chat.uri)).setup();
        controller.get().messageInput.setText("half a thought");
        // Pausing the screen stores the unsent text as the conversation's draft.
        controller.pause();
        assertEquals("half a thought", f.groups.getDraft(chat.uri));
    }

    @Test
    public void copiesTheChatAndClearsIt() throws JSONException {
        GroupConversationActivity screen = open();
        f.ann(GroupJsonBuilder.createMessage(chat.uri, "Got one"));
        // The listener is called directly with a menu item that carries only the copy-chat id,
        // without opening the menu.
        new SlideMenuItemListener(screen).onOptionSelected(new SlidingMenuItem(R.id.slide_menu_item_options_copy_chat,
                null, "", null), 3);
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied chat is one "Name: text" line per message, each ending in a newline.
        assertEquals("Ann: Got one\n", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        new SlideMenuItemListener(screen).onOptionSelected(new SlidingMenuItem(R.id.slide_menu_item_options_clear_chat,
                null, "", null), 2);
        // The clear is only seen once the main looper has run.
        GroupFixture.idle();
        assertTrue(f.groups.getConversationMessages(chat.uri).get().isEmpty());
    }

    @Test
    public void theHeaderOpensTheLobby() throws JSONException {
        GroupConversationActivity screen = open();
        // A tap on the header opens the lobby for the group, not for the conversation.
        screen.getActionBar().getCustomView().findViewById(R.id.groups_header_container).performClick();
        Intent lobby = shadowOf(screen).getNextStartedActivity();
        assertEquals(GroupLobbyActivity.class.getName(), lobby.getComponent().getClassName());
        assertEquals(f.group.uri, lobby.getStringExtra("groupUri"));
    }

    @Test
    public void copiesOneMessageOnALongPress() throws JSONException {
        GroupConversationActivity screen = open();
        f.ann(GroupJsonBuilder.createMessage(chat.uri, "Got one"));
        ListView list = (ListView) screen.findViewById(R.id.list_messages);
        // The row is built from the adapter so that it can be handed to the long-click listener.
        android.view.View row = list.getAdapter().getView(0, null, list);
        new MessageLongClickListener(screen).onItemLongClick(list, row, 0, 0);
        GroupFixture.menuRow(screen, 0);
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        // Menu row 0 of the long-press menu copies only the message text, without the sender's
        // name.
        assertEquals("Got one", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aProtectedGroupShowsTheProtectedHint() throws JSONException {
        GroupConversationActivity screen = open();
        // The protection flag comes through f.send while the screen is open, and the input hint
        // switches to the protected-chat hint.
        f.send(GroupJsonBuilder.update(GroupFixture.list("uri", f.group.uri, "isProtected", true), "group"));
        assertEquals(screen.getString(R.string.hint_protected_enabled_chat), screen.messageInput.getHint().toString());
    }
}
