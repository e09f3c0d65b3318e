/*
 * Shared setup and input helpers for the group screen tests. The constructor has the app's
 * GroupManager create a group named "Climbers" and then add Ann as a member. send() passes a local
 * request to the manager, ann() delivers a request as arriving from Ann, and start() launches a
 * screen with the group's uri. Each helper that acts ends with idle(), so work posted to the main
 * looper is done before the test checks state. The manager comes from Alaska.getGroupManager(),
 * and the constructor takes the last group in the list as its own.
 */
package com.zalnenia.ui.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zalnenia.Alaska;
import com.zalnenia.groups.ClientRequestQueue;
import com.zalnenia.groups.Group;
import com.zalnenia.groups.GroupJsonBuilder;
import com.zalnenia.groups.GroupManager;
import com.zalnenia.groups.GroupManagerImpl;
import com.zalnenia.observable.Result;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;

/** A group in the groups stand-in, as the group screens' tests start from. */
final class GroupFixture {
    /**
     * Ann's user uri, used both as her member uri and as the sender passed to deliver.
     */
    static final String ANN = "bbgpim://user/ann";
    /**
     * send() and ann() cast this manager to ClientRequestQueue and to GroupManagerImpl, so it must
     * be both.
     */
    final GroupManager groups = Alaska.getGroupManager();
    final Group group;

    GroupFixture() throws JSONException {
        // The group list is fetched and loaded before the add, so that after the add it ends with
        // the new group.
        Result<Group> all = groups.getGroups();
        idle();
        send(GroupJsonBuilder.add(list("name", "Climbers"), "group"));
        group = all.get().get(all.get().size() - 1);
        // The member add needs group.uri, so it can only follow the group's creation.
        send(GroupJsonBuilder.add(Collections.singletonList(new JSONObject().put("userUri", ANN).put("displayName", "Ann")),
                "groupMember").setGroupUri(group.uri));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes alternating keys and values, for example list("name", "Climbers") gives
     * [{"name":"Climbers"}]; keys must be Strings, and an odd count throws at pairs[i + 1].
     */
    static List<JSONObject> list(Object... pairs) throws JSONException {
        JSONObject object = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) {
            object.put((String) pairs[i], pairs[i + 1]);
        }
        return Collections.singletonList(object);
    }

    void send(GroupJsonBuilder request) {
        ((ClientRequestQueue) groups).send(request);
        idle();
    }

    /** What Ann does, as the network brings it. */
    void ann(GroupJsonBuilder request) {
        ((GroupManagerImpl) groups).service.deliver(ANN, request.json.toString());
        idle();
    }

    /** Adds a list of the named kind to the group; returns the element the app sees. */
    <T> T add(String kind, Result<T> view, Object... pairs) throws JSONException {
        // The list is read and loaded before Ann's add, so the get() after the add ends with the
        // new element.
        view.get();
        idle();
        ann(GroupJsonBuilder.add(list(pairs), kind).setGroupUri(group.uri));
        return view.get().get(view.get().size() - 1);
    }

    <T extends Activity> T start(Class<T> type, String... extras) {
        // Every screen gets "groupUri"; extras are key-value pairs in the same form as list().
        Intent intent = new Intent().putExtra("groupUri", group.uri);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // setup() takes the activity through create, start and resume.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the header's positive (save, send) or negative (cancel) button. */
    static void header(Activity activity, boolean positive) {
        android.view.ViewGroup bar = (android.view.ViewGroup) activity.getActionBar().getCustomView();
        // Positive taps the last child of the custom bar, negative taps the first.
        bar.getChildAt(positive ? bar.getChildCount() - 1 : 0).performClick();
        idle();
    }

    /** Taps a row of the open overflow menu; -1 is the last (the footer). */
    static void menuRow(BaseActivity activity, int row) {
        android.view.ViewGroup rows = (android.view.ViewGroup) activity.overflowMenu.findViewById(com.zalnenia.R.id.slide_menu_rows);
        // A negative row selects the last child, for example -1 on a menu with six rows taps row
        // 5.
        rows.getChildAt(row < 0 ? rows.getChildCount() - 1 : row).performClick();
        idle();
    }

    /** Taps the footer action with that label. */
    static void footer(Activity activity, String label) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // The first view whose text matches the label is found and its parent is clicked; if
        // nothing matches, get(0) throws.
        activity.findViewById(com.zalnenia.R.id.footer_action_bar).findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
        idle();
    }

    /** Enter on the box, as a keyboard presses it: key-down, then key-up. */
    static void enter(View box) {
        box.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        box.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_ENTER));
        idle();
    }

    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        idle();
    }
}
