/*
 * Builds a group and an invite to it as if ANN sent them, by delivering JSON through
 * GroupManagerImpl's service. It then opens ReceivedPendingGroupInviteActivity for that invite and
 * clicks a sibling of the first Button found in the screen. The test joins one invite (child 1)
 * and checks the group appears in getGroups. It then declines a second invite (child 2) and checks
 * that the invite list shrinks by one.
 */
package com.zalnenia.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zalnenia.Alaska;
import com.zalnenia.groups.Group;
import com.zalnenia.groups.GroupInvite;
import com.zalnenia.groups.GroupJsonBuilder;
import com.zalnenia.groups.GroupManager;
import com.zalnenia.groups.GroupManagerImpl;
import com.zalnenia.observable.Result;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The invite screen: joining a group one was invited to, and declining another. */
@RunWith(RobolectricTestRunner.class)
public class ReceivedPendingGroupInviteTest {
    /**
     * Sender URI for both the group records and the invites.
     */
    private static final String ANN = "bbgpim://user/ann";
    private final GroupManager groups = Alaska.getGroupManager();

    private GroupInvite annInvitesToNewGroup(String name) throws Exception {
        // The name plus nanoTime keeps each call's group URI distinct, so repeated calls never
        // reuse a group.
        String groupUri = "bbgpim://group/" + name + System.nanoTime();
        GroupManagerImpl service = (GroupManagerImpl) groups;
        // The group record is delivered before the invite that refers to it by groupUri.
        service.service.deliver(ANN, GroupJsonBuilder.add(Collections.singletonList(
                new JSONObject().put("uri", groupUri).put("name", name)), "group").json.toString());
        service.service.deliver(ANN, GroupJsonBuilder.add(Collections.singletonList(
                new JSONObject().put("userUri", com.rim.bbm.BbmPlatformService.getInstance().core.localUri())), "groupInvite").setGroupUri(groupUri).json.toString());
        // The Result is read only after the main looper is idled. The last entry is taken as the
        // invite just delivered.
        Result<GroupInvite> invites = groups.getInvites();
        shadowOf(Looper.getMainLooper()).idle();
        return invites.get().get(invites.get().size() - 1);
    }

    private void answer(GroupInvite invite, int button) {
        // The screen finds its invite through the invite_id extra taken from the GroupInvite.
        ActivityController<ReceivedPendingGroupInviteActivity> screen = Robolectric.buildActivity(
                ReceivedPendingGroupInviteActivity.class, new Intent().putExtra("invite_id", invite.id)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ((LinearLayout) ((Button) find(screen.get().getWindow().getDecorView())).getParent()).getChildAt(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Both answers must close the screen; the pause, stop and destroy calls then tear it down
        // before the next answer builds a new one.
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
    }

    /**
     * Depth-first search for the first Button in the tree, or null if there is none. The loop
     * condition stops at once for a view that is not a ViewGroup.
     */
    private static View find(View view) {
        if (view instanceof Button) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void joiningAddsTheUserToTheGroupAndDecliningDropsTheInvite() throws Exception {
        // Taken before joining so that, after the join, the same Result holds the updated group
        // list.
        Result<Group> mine = groups.getGroups();
        GroupInvite invite = annInvitesToNewGroup("Hikers");
        answer(invite, 1);
        boolean joined = false;
        for (Group group : mine.get()) {
            // Ors over every group, so the order of the list does not matter.
            joined |= group.uri.equals(invite.groupUri);
        }
        assertTrue(joined);

        GroupInvite other = annInvitesToNewGroup("Sailors");
        // Counted after the second invite has arrived, so the decline must bring the count back
        // down by exactly one.
        int before = groups.getInvites().get().size();
        answer(other, 2);
        assertEquals(before - 1, groups.getInvites().get().size());
    }
}
