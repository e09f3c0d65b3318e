/*
 * Robolectric tests for the home screen chat widget: its rows list chats newest first, include
 * group chats, and put the chat with the current call partner first, and a tapped row opens the
 * matching conversation. Setup clears every conversation from the shared core and creates chats
 * with Ann, Bob and Cy whose timestamps fix their order. rows() gets the widget's RemoteViews
 * factory from its service the way a home screen would, and addWidget() adds a widget and returns
 * the list's template PendingIntent. tap() merges a row's fill-in intent, read from RemoteViews
 * internals by reflection, into that template and starts the activity it names.
 */
package com.zalnenia.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.rim.bbm.BbmCore;
import com.rim.bbm.BbmMediaCallService;
import com.rim.bbm.BbmPlatformService;
import com.zalnenia.Alaska;
import com.zalnenia.R;
import com.zalnenia.groups.ClientRequestQueue;
import com.zalnenia.groups.Group;
import com.zalnenia.groups.GroupJsonBuilder;
import com.zalnenia.groups.GroupManager;
import com.zalnenia.voice.CallManager;

import java.lang.reflect.Field;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChatWidgetTest {
    private final BbmCore core = BbmPlatformService.getInstance().core;
    /**
     * The nanosecond suffix keeps these users' uris apart from those left in the shared core by
     * other tests.
     */
    private final String n = Long.toString(System.nanoTime());
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The order here matches the times array in setup.
     */
    private final String[] names = {"Ann", "Bob", "Cy"};

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String uriOf(String name) {
        return "bbmpim://user/" + name + n;
    }

    /** Three chats; Bob's is the newest, Ann's the oldest. */
    @Before
    public void threeChats() throws Exception {
        // Clears conversations left by earlier tests, so the counts below include only the chats
        // made here.
        for (JSONObject element : core.list("conversation")) {
            core.remove("conversation", element);
        }
        core.deliver("global", new JSONObject().put("name", "localUri").put("value", uriOf("me")));
        for (String name : names) {
            core.deliver("user", new JSONObject().put("uri", uriOf(name)).put("displayName", name));
            // One message from each user gives each of them a chat.
            core.deliverMessage(uriOf(name), "Hi from " + name);
        }
        idle();
        // Ann at 1_700_000_000, Bob 120 later, Cy 60 later, so newest first is Bob, Cy, Ann.
        long[] times = {1_700_000_000L, 1_700_000_120L, 1_700_000_060L};
        for (int i = 0; i < 3; i++) {
            // chatOf finds each user's chat uri, so the timestamp lands on the chat the message
            // created.
            core.deliver("conversation", new JSONObject().put("conversationUri", chatOf(names[i])).put("timestamp", times[i]));
        }
        idle();
    }

    private String chatOf(String name) throws Exception {
        return core.conversationFor(new JSONArray().put(uriOf(name)));
    }

    private static Object field(Object owner, String name) throws Exception {
        // Walks from the runtime class up the superclass chain, because the field may be declared
        // in a parent. Once the class with no superclass also lacks it, the NoSuchFieldException
        // is rethrown.
        for (Class<?> type = owner.getClass(); ; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                // Needed to read private fields of framework classes.
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                if (type.getSuperclass() == null) throw e;
            }
        }
    }

    /** The extras a tap on the row hands to the list's template intent. */
    private static Intent fillInOf(RemoteViews row) throws Exception {
        // Takes the first action whose class is named SetOnClickResponse; returns null when the
        // row sets no click response.
        for (Object action : (Iterable<?>) field(row, "mActions")) {
            if (action.getClass().getSimpleName().equals("SetOnClickResponse")) {
                return (Intent) field(field(action, "mResponse"), "mFillIntent");
            }
        }
        return null;
    }

    /** Adds the widget to the home screen; taps on its rows go through the list's template. */
    private PendingIntent addWidget() {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int id = shadowOf(manager).createWidget(ChatWidgetProvider.class, R.layout.view_appwidget_chats);
        // The template is read from the list view's tag in the shadow's inflated widget view.
        return (PendingIntent) shadowOf(manager).getViewFor(id).findViewById(R.id.appwidget_chat_list).getTag();
    }

    private Activity tap(PendingIntent template, Intent fillIn) {
        // Copied so the template's saved intent is left unchanged. With flags 0, fillIn merges the
        // row's extras but sets action, data and component only where the template leaves them
        // unset.
        Intent intent = new Intent(shadowOf(template).getSavedIntent());
        intent.fillIn(fillIn, 0);
        return Robolectric.buildActivity(TapOnWidgetActivity.class, intent).setup().get();
    }

    /** The rows of widget 1, as the home screen asks for them. */
    private BaseRemoteViewsFactory rows() {
        AppWidgetService service = Robolectric.setupService(AppWidgetService.class);
        // The factory is asked for widget 1 through the appWidgetId extra.
        BaseRemoteViewsFactory factory = (BaseRemoteViewsFactory) service.onGetViewFactory(new Intent().putExtra("appWidgetId", 1));
        // one factory per widget for the life of the process
        assertSame(factory, service.onGetViewFactory(new Intent().putExtra("appWidgetId", 1)));
        // The calls come in a host's order: create, let posted work run, then load the data that
        // getCount and getViewAt read.
        factory.onCreate();
        idle();
        factory.onDataSetChanged();
        return factory;
    }

    private String title(RemoteViews row) {
        // Inflates the remote row into a real view under a throwaway parent so its text can be
        // read.
        return ((TextView) row.apply(context, new FrameLayout(context)).findViewById(R.id.chat_title_normal)).getText().toString();
    }

    @Test
    public void theWidgetListsTheChatsNewestFirstAndATapOpensOne() throws Exception {
        BaseRemoteViewsFactory factory = rows();
        // Exactly the three chats from setup.
        assertEquals(3, factory.getCount());
        String[] newestFirst = {"Bob", "Cy", "Ann"};
        for (int i = 0; i < 3; i++) {
            assertEquals(newestFirst[i], title(factory.getViewAt(i)));
        }
        PendingIntent template = addWidget();
        // mutable, or the row's extras would not reach the activity
        assertTrue((shadowOf(template).getFlags() & PendingIntent.FLAG_MUTABLE) != 0);
        // Row 1 is Cy's chat in newest-first order.
        Activity tapped = tap(template, fillInOf(factory.getViewAt(1)));
        Intent opened = shadowOf(tapped).getNextStartedActivity();
        assertEquals("com.zalnenia.ui.activities.ConversationActivity", opened.getComponent().getClassName());
        assertEquals(chatOf("Cy"), opened.getStringExtra("conversation_uri"));
        // The tapped activity only passes the tap on and finishes.
        assertTrue(tapped.isFinishing());
    }

    @Test
    public void aGroupIsListedAmongTheChatsAndATapOpensItsConversation() throws Exception {
        GroupManager groups = Alaska.getGroupManager();
        // The same manager, used as a queue to send group requests.
        ClientRequestQueue queue = (ClientRequestQueue) groups;
        // Both lists are read once before any request is sent; the results are dropped.
        groups.getGroups().get();
        groups.getChats().get();
        queue.send(GroupJsonBuilder.add(Collections.singletonList(new JSONObject().put("name", "Climbers")), "group"));
        idle();
        // The group created by the request above, taken as the first in the list.
        Group climbers = groups.getGroups().get().get(0);
        // setGroupUri puts the new conversation inside that group.
        queue.send(GroupJsonBuilder.add(Collections.singletonList(new JSONObject().put("subject", "Trip")), "groupConversation").setGroupUri(climbers.uri));
        idle();
        String conversation = groups.getChats().get().get(0).uri;
        queue.send(GroupJsonBuilder.createMessage(conversation, "Rope packed"));
        idle();
        BaseRemoteViewsFactory factory = rows();
        // Three chats from setup plus the group's conversation make 4.
        assertEquals(4, factory.getCount());
        assertTrue(title(factory.getViewAt(0)).startsWith("Climbers"));
        Activity tapped = tap(addWidget(), fillInOf(factory.getViewAt(0)));
        Intent opened = shadowOf(tapped).getNextStartedActivity();
        assertEquals("com.zalnenia.ui.activities.GroupConversationActivity", opened.getComponent().getClassName());
        // A group row's tap carries both the conversation's uri and its group's uri.
        assertEquals(conversation, opened.getStringExtra("groupConversationUri"));
        assertEquals(climbers.uri, opened.getStringExtra("groupUri"));
    }

    @Test
    public void theChatWithTheCallPartnerComesFirstAndShowsTheCall() throws Exception {
        CallManager calls = CallManager.getInstance(context);
        // Ann's chat is the oldest, so only the call can move it to the top.
        calls.remoteUserId.set(uriOf("Ann"));
        calls.currentCallId = "widget" + n;
        // Only a CONNECTED state in the service makes the call live for the widget.
        BbmMediaCallService.getInstance().setCallState(calls.currentCallId, BbmMediaCallService.CONNECTED);
        try {
            View row = rows().getViewAt(0).apply(context, new FrameLayout(context));
            assertEquals("Ann", ((TextView) row.findViewById(R.id.chat_title_normal)).getText().toString());
            assertEquals("In a call", ((TextView) row.findViewById(R.id.chat_message)).getText().toString());
            assertEquals(View.VISIBLE, row.findViewById(R.id.is_in_call_widget_icon).getVisibility());
        } finally {
            // The call is set back to IDLE even if an assertion fails, so no later test starts
            // with a live call.
            BbmMediaCallService.getInstance().setCallState(calls.currentCallId, BbmMediaCallService.IDLE);
        }
    }
}
