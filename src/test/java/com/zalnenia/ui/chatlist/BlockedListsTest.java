/*
 * Checks the blocked-contacts screen. One user is blocked through the model's block request, and
 * another through a blocked item of an avatar-update type delivered to the core. The invites list
 * must hold only the first user and the updates list only the second. Selecting the first and
 * pressing remove must delete its blocked entry in the core, while the other entry stays. Helpers
 * read the core's userBlockedItem list, a row's text and a user's position in a fragment's
 * adapter.
 */
package com.zalnenia.ui.chatlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rim.bbm.BbmCore;
import com.rim.bbm.BbmPlatformService;
import com.zalnenia.Alaska;
import com.zalnenia.R;
import com.zalnenia.data.BlockedInvite;
import com.zalnenia.data.ConversationRequests;
import com.zalnenia.ui.activities.BlockedContactsActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BlockedListsTest {
    private final BbmCore core = BbmPlatformService.getInstance().core;

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * True when any userBlockedItem entry names the user in its userUri field.
     */
    private static boolean blocked(BbmCore core, String user) {
        for (JSONObject entry : core.list("userBlockedItem")) {
            if (user.equals(entry.optString("userUri"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a fresh row view from the fragment's adapter and returns the text of the TextView
     * with the given id.
     */
    private static String row(BaseListFragment<?, ?> fragment, int position, int id) {
        return ((TextView) fragment.adapter.getView(position, null, fragment.listView).findViewById(id)).getText().toString();
    }

    /**
     * Returns the position of the BlockedInvite for the user, or -1; items of other types are
     * skipped.
     */
    private static int find(BaseListFragment<?, ?> fragment, String user) {
        for (int i = 0; i < fragment.adapter.getCount(); i++) {
            Object item = fragment.adapter.getItem(i);
            if (item instanceof BlockedInvite && user.equals(((BlockedInvite) item).userUri)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void blockedContactIsListedAndUnblocked() throws Exception {
        String n = Long.toString(System.nanoTime());
        String friend = "bbmpim://user/friend" + n;
        String other = "bbmpim://user/other" + n;
        core.deliver("user", new JSONObject().put("uri", other).put("displayName", "Other " + n));
        core.deliver("user", new JSONObject().put("uri", friend).put("displayName", "Friend " + n));
        // Typed RecentUpdateAvatar, this entry belongs in the updates list, whose subtitle then
        // shows the avatar type string.
        core.deliver("userBlockedItem", new JSONObject().put("userUri", other).put("type", "RecentUpdateAvatar").put("typeUri", ""));
        idle();
        // Dispatching the model's block request must leave an entry in the core after idling.
        Alaska.getBbmdsModel().dispatch(ConversationRequests.block(friend));
        idle();
        assertTrue(blocked(core, friend));

        BlockedContactsActivity activity = Robolectric.buildActivity(BlockedContactsActivity.class).setup().get();
        idle();
        BaseListFragment<?, ?> invites = (BaseListFragment<?, ?>) activity.getFragmentManager().findFragmentById(R.id.blocked_invites);
        BaseListFragment<?, ?> updates = (BaseListFragment<?, ?>) activity.getFragmentManager().findFragmentById(R.id.blocked_updates);
        int position = find(invites, friend);
        assertTrue(position >= 0);
        assertEquals(-1, find(updates, friend));
        assertEquals("Other " + n, row(updates, find(updates, other), R.id.item_name));
        assertEquals(activity.getString(R.string.blocked_type_avatar), row(updates, find(updates, other), R.id.item_subtitle));

        // Remove stays disabled until a row is selected; performItemClick with a null view selects
        // by position alone.
        View remove = invites.getView().findViewById(R.id.blocked_remove);
        assertFalse(remove.isEnabled());
        ListView list = invites.listView;
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
        assertTrue(remove.isEnabled());
        remove.performClick();
        idle();
        assertFalse(blocked(core, friend));
        assertTrue(blocked(core, other));
        // After removal, the invites list no longer contains the friend.
        assertEquals(-1, find(invites, friend));
    }
}
