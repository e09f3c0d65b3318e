/*
 * Checks the share screen: an incoming intent is routed to one contact picked by a name search.
 * The share then becomes chat messages, or, for a partner app, a callback URI carrying the
 * contact's id. It reuses the core, idle and json helpers of ConversationActivityTest. signIn
 * delivers two contacts, and only Sam has a regId. shareTo asserts that the search leaves exactly
 * one row before it taps that row.
 */
package com.zalnenia.ui.activities;

import static com.zalnenia.ui.activities.ConversationActivityTest.core;
import static com.zalnenia.ui.activities.ConversationActivityTest.idle;
import static com.zalnenia.ui.activities.ConversationActivityTest.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.zalnenia.Alaska;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    /**
     * The nanoTime suffix makes contact names unique, so a search for sam plus n matches one
     * contact.
     */
    final String n = Long.toString(System.nanoTime());
    final String friend = "bbmpim://user/share" + n;

    @Before
    public void signIn() throws Exception {
        Alaska.getBbmdsModel();
        core.deliver("global", json("name", "localUri", "value", "bbmpim://user/self" + n));
        core.deliver("user", json("uri", friend, "displayName", "Sam" + n, "exists", true, "regId", 4711));
        core.deliver("user", json("uri", friend + "b", "displayName", "Tom" + n, "exists", true));
        idle();
    }

    /** Opens the share screen, searches the contact by name and taps the one row left. */
    static ShareActivity shareTo(Intent intent, String name) {
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        idle();
        // The query is lower case yet must match the display name Sam plus n, so the search
        // ignores case.
        activity.onQueryChanged(name);
        idle();
        assertEquals(1, activity.contactsAdapter.getCount());
        ListView list = activity.findViewById(com.zalnenia.R.id.contactslist);
        // The item click listener is called directly with the view built for row 0, at position 0
        // with id 0.
        list.getOnItemClickListener().onItemClick(list, activity.contactsAdapter.getView(0, null, list), 0, 0);
        idle();
        return activity;
    }

    /**
     * Scans every message in the core and keeps the last one in list order that belongs to the
     * conversation; null when there is none.
     */
    static JSONObject lastMessage(String conversationUri) {
        JSONObject last = null;
        for (JSONObject message : core.list("message")) {
            if (conversationUri.equals(message.optString("conversationUri"))) last = message;
        }
        return last;
    }

    @Test
    public void sharedTextAndPictureGoIntoTheChosenContactsChat() throws Exception {
        // A three-byte file in the cache directory serves as the picture; only its path is checked
        // later, not its content.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p" + n + ".jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) { out.write(new byte[] {1, 2, 3}); }
        ShareActivity activity = shareTo(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "look")
                .putExtra(Intent.EXTRA_SUBJECT, "Trip").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture)), "sam" + n);
        String chat = Alaska.getBbmdsModel().getUserChatIds().get(friend);
        // Subject and text are joined with a newline into a single text message.
        assertEquals("Trip\nlook", lastMessage(chat).getString("text"));
        // The picture is sent as its own message whose data object holds the file path; messages
        // without data map to null and never match.
        assertTrue(core.list("message").stream().anyMatch(m -> picture.getPath().equals(
                m.optJSONObject("data") == null ? null : m.optJSONObject("data").optString("path"))));
        // After sending, the chat is opened with its conversation_uri extra and the share screen
        // finishes.
        assertEquals(chat, shadowOf(activity).getNextStartedActivity().getStringExtra("conversation_uri"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void partnerAppGetsTheContactsIdAndATokenOnlyWhenRegistered() throws Exception {
        // The partner app is registered with requiresToken true; its callback query must carry
        // Sam's regId as userId, the context passed in, and a token longer than eight characters.
        core.deliver("partnerApp", json("id", "app" + n, "callbackUri", "partner://back", "requiresToken", true));
        ShareActivity activity = shareTo(new Intent().putExtra("appId", "app" + n).putExtra("context", "c1"), "sam" + n);
        Uri back = shadowOf(activity).getNextStartedActivity().getData();
        assertEquals("4711", back.getQueryParameter("userId"));
        assertEquals("c1", back.getQueryParameter("context"));
        assertTrue(back.getQueryParameter("token").length() > 8);

        // An unregistered app id shows a dialog, and cancelling that dialog finishes the screen.
        ShareActivity other = shareTo(new Intent().putExtra("appId", "unknown" + n), "sam" + n);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().cancel();
        idle();
        assertTrue(other.isFinishing());
        // a contact without a registration id cannot take part
        android.app.Dialog first = ShadowDialog.getLatestDialog();
        // The dialog shown for Tom must be a new one, not the one cancelled above.
        shareTo(new Intent().putExtra("appId", "app" + n), "tom" + n);
        assertTrue(ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().isShowing());
    }
}
