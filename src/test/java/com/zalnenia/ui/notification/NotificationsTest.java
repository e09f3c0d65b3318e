/*
 * Robolectric tests for notifications raised by records the core delivers: a system message, a
 * missed call, and the cases that must post nothing. Each test signs in by delivering the local
 * user's uri, feeds JSON records into the shared core, and idles the main looper so listeners run.
 * It then searches the shadow notification manager by the title or text extra. A found
 * notification's tap intent is read from its content PendingIntent to check which screen it opens
 * and with which extras.
 */
package com.zalnenia.ui.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.rim.bbm.BbmCore;
import com.rim.bbm.BbmPlatformService;
import com.zalnenia.R;
import com.zalnenia.ui.activities.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private final BbmCore core = BbmPlatformService.getInstance().core;
    /**
     * The nanosecond suffix keeps the uris and ids here apart from those left in the shared core
     * by earlier tests.
     */
    private final String n = Long.toString(System.nanoTime());
    private final String dan = "bbmpim://user/dan" + n;
    private final NotificationManager manager = (NotificationManager)
            RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void signIn() throws Exception {
        // The global localUri record names the local user; delivering it is the sign-in step for
        // these tests.
        core.deliver("global", new JSONObject().put("name", "localUri").put("value", "bbmpim://user/me" + n));
        idle();
    }

    /** The posted notification with this title or text (the extra named), or null. */
    private Notification posted(String extra, String value) {
        // Returns the first match. String.valueOf turns a missing extra into "null", so a
        // notification without that extra simply does not match.
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            if (value.equals(String.valueOf(notification.extras.getCharSequence(extra)))) {
                return notification;
            }
        }
        // A null result makes the caller's next dereference throw, which fails the test.
        return null;
    }

    private static Intent tapOf(Notification notification) {
        // The saved intent is the one the notification would send when tapped.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    /** A call from Dan that nobody answered, logged in his chat; returns the chat's uri. */
    private String missedCall(String event, boolean incoming) throws Exception {
        // The chat with Dan alone; its uri is used for both the message and the conversation
        // record.
        String chat = core.conversationFor(new JSONArray().put(dan));
        // conversationId is the last path segment of the uri, e.g. "x/y/c7" gives "c7".
        core.deliver("message", new JSONObject().put("conversationUri", chat).put("conversationId", chat.substring(chat.lastIndexOf('/') + 1))
                .put("messageId", 5).put("senderUri", dan).put("incoming", incoming).put("type", "CallEvent")
                .put("data", new JSONObject().put("callEvent", event)));
        // The conversation's lastMessageId points at the call event above, id 5.
        core.deliver("conversation", new JSONObject().put("conversationUri", chat).put("lastMessageId", 5));
        idle();
        return chat;
    }

    @Test
    public void aNewSystemMessagePostsItsNotificationThatOpensChats() throws Exception {
        // The content carries markup, yet the expected text below is "Welcome " plus the suffix,
        // so the markup must be stripped before posting.
        core.deliver("systemMessage", new JSONObject().put("id", "sm" + n).put("content", "<b>Welcome</b> " + n)
                .put("sender", "bbm:system").put("requiresResponse", true));
        idle();
        Notification notification = posted(Notification.EXTRA_TEXT, "Welcome " + n);
        assertEquals("New system message", notification.extras.getString(Notification.EXTRA_TITLE));
        Intent tap = tapOf(notification);
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(MainActivity.ACTION_SECTION_CHANGED, tap.getAction());
        // 0 is returned if the extra is missing, which would fail against the real id.
        assertEquals(R.id.slide_menu_item_main_chats, tap.getIntExtra(MainActivity.EXTRA_ACTIVE_SECTION, 0));
        // the acknowledgement it asked for went out; it stays unread for the chats tab
        assertFalse(core.get("systemMessage", "sm" + n).getBoolean("requiresResponse"));
        assertFalse(core.get("systemMessage", "sm" + n).optBoolean("read"));
    }

    @Test
    public void aMissedCallPostsItsNotificationOnceTheCallerIsKnownAndOpensTheChat() throws Exception {
        // The count is taken first so that only a change caused by this test is measured.
        int before = shadowOf(manager).size();
        String chat = missedCall("missed", true);
        // Dan has no display name yet, so the missed call must not post.
        assertEquals(before, shadowOf(manager).size());
        // Once the caller's user record arrives, the waiting missed call is posted, titled with
        // his name.
        core.deliver("user", new JSONObject().put("uri", dan).put("displayName", "Dan" + n));
        idle();
        Notification notification = posted(Notification.EXTRA_TITLE, "Dan" + n);
        assertEquals("Missed voice call", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.missed_call, notification.getSmallIcon().getResId());
        Intent tap = tapOf(notification);
        assertEquals("com.zalnenia.ui.activities.ConversationActivity", tap.getComponent().getClassName());
        // The extra holds the chat's whole uri, not just its last segment.
        assertEquals(chat, tap.getStringExtra("conversation_uri"));
    }

    @Test
    public void aReadSystemMessageAndACallThatWasNotMissedPostNothing() throws Exception {
        // Dan is known from the start, so a missing name cannot be why nothing posts below.
        core.deliver("user", new JSONObject().put("uri", dan).put("displayName", "Dan"));
        idle();
        int before = shadowOf(manager).size();
        // A system message that is already read must post nothing.
        core.deliver("systemMessage", new JSONObject().put("id", "sm" + n).put("content", "Old").put("read", true));
        // An incoming call that ended, and below an outgoing missed call; neither counts as
        // missed.
        missedCall("ended", true);
        String chat = missedCall("missed", false);
        assertEquals(before, shadowOf(manager).size());
        // the call screen hands over the whole uri of the chat; it opens that chat
        Intent open = shadowOf(NotificationIntents.conversationIntent(RuntimeEnvironment.getApplication(), chat)).getSavedIntent();
        assertEquals(chat, open.getStringExtra("conversation_uri"));
    }
}
