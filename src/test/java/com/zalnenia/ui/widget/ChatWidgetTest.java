package com.zalnenia.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.rim.bbm.BbmCore;
import com.rim.bbm.BbmPlatformService;
import com.zalnenia.R;

import java.lang.reflect.Field;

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
    private final String n = Long.toString(System.nanoTime());
    private final Context context = RuntimeEnvironment.getApplication();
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
        for (JSONObject element : core.list("conversation")) {
            core.remove("conversation", element);
        }
        core.deliver("global", new JSONObject().put("name", "localUri").put("value", uriOf("me")));
        for (String name : names) {
            core.deliver("user", new JSONObject().put("uri", uriOf(name)).put("displayName", name));
            core.deliverMessage(uriOf(name), "Hi from " + name);
        }
        idle();
        long[] times = {1_700_000_000L, 1_700_000_120L, 1_700_000_060L};
        for (int i = 0; i < 3; i++) {
            core.deliver("conversation", new JSONObject().put("conversationUri", chatOf(names[i])).put("timestamp", times[i]));
        }
        idle();
    }

    private String chatOf(String name) throws Exception {
        return core.conversationFor(new JSONArray().put(uriOf(name)));
    }

    private static Object field(Object owner, String name) throws Exception {
        for (Class<?> type = owner.getClass(); ; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                if (type.getSuperclass() == null) throw e;
            }
        }
    }

    /** The extras a tap on the row hands to the list's template intent. */
    private static Intent fillInOf(RemoteViews row) throws Exception {
        for (Object action : (Iterable<?>) field(row, "mActions")) {
            if (action.getClass().getSimpleName().equals("SetOnClickResponse")) {
                return (Intent) field(field(action, "mResponse"), "mFillIntent");
            }
        }
        return null;
    }

    private Activity tap(Intent fillIn) {
        Intent template = new Intent(context, TapOnWidgetActivity.class);
        template.fillIn(fillIn, 0);
        return Robolectric.buildActivity(TapOnWidgetActivity.class, template).setup().get();
    }

    @Test
    public void theWidgetListsTheChatsNewestFirstAndATapOpensOne() throws Exception {
        BaseRemoteViewsFactory factory = (BaseRemoteViewsFactory) Robolectric.setupService(AppWidgetService.class)
                .onGetViewFactory(new Intent().putExtra("appWidgetId", 1));
        factory.onCreate();
        idle();
        factory.onDataSetChanged();
        assertEquals(3, factory.getCount());
        String[] newestFirst = {"Bob", "Cy", "Ann"};
        for (int i = 0; i < 3; i++) {
            RemoteViews row = factory.getViewAt(i);
            TextView title = row.apply(context, new FrameLayout(context)).findViewById(R.id.chat_title_normal);
            assertEquals(newestFirst[i], title.getText().toString());
        }
        Activity tapped = tap(fillInOf(factory.getViewAt(1)));
        Intent opened = shadowOf(tapped).getNextStartedActivity();
        assertEquals("com.zalnenia.ui.activities.ConversationActivity", opened.getComponent().getClassName());
        assertEquals(chatOf("Cy"), opened.getStringExtra("conversation_uri"));
        assertTrue(tapped.isFinishing());
    }
}
