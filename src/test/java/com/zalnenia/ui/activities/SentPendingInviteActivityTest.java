/*
 * Seeds a local user, a contact and an outgoing pending contact record for it. It then opens
 * SentPendingInviteActivity with that contact as invitee and checks the name shown and the invite
 * loaded. Clicking the footer's cancel-invite action must remove the pending record, show the
 * pending_invite_deleted toast and finish the screen.
 */
package com.zalnenia.ui.activities;

import static com.zalnenia.ui.activities.ConversationActivityTest.core;
import static com.zalnenia.ui.activities.ConversationActivityTest.idle;
import static com.zalnenia.ui.activities.ConversationActivityTest.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnenia.Alaska;
import com.zalnenia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SentPendingInviteActivityTest {
    /** The view whose label child reads the text (a footer action). */
    static View withLabel(View view, String text) {
        // Depth-first search that returns the ViewGroup whose direct TextView child reads the
        // text, not the TextView itself, so the click goes to the enclosing action. It returns
        // null when no label matches.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) return group;
                View found = withLabel(child, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aSentContactInviteIsShownAndCancelled() throws Exception {
        String n = Long.toString(System.nanoTime());
        String bob = "bbmpim://user/bob" + n;
        Alaska.getBbmdsModel();
        core.deliver("global", json("name", "localUri", "value", "bbmpim://user/self" + n));
        core.deliver("user", json("uri", bob, "displayName", "Bob" + n, "exists", true));
        // An outgoing record keyed by the contact URI is the invite the screen finds through the
        // invitee extra.
        core.deliver("pendingContact", json("id", bob, "isOutgoing", true, "status", "Pending"));
        idle();
        SentPendingInviteActivity activity = Robolectric.buildActivity(SentPendingInviteActivity.class,
                new Intent().putExtra("invitee", bob)).setup().get();
        idle();
        assertEquals("Bob" + n, activity.nameView.getText().toString());
        assertEquals(bob, activity.invite.contactId);
        withLabel(activity.findViewById(R.id.footer_action_bar), activity.getString(R.string.cancel_invite)).performClick();
        idle();
        // The core no longer holds the pending record once the cancel has been processed.
        assertNull(core.get("pendingContact", bob));
        assertEquals(activity.getString(R.string.pending_invite_deleted), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
