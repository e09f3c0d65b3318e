/*
 * Answers one incoming group invitation. An observer scans the group manager's invites for the id
 * in "invite_id" and, on a match, keeps the invite and shows its group name; the two buttons call
 * answer, which does nothing until that has happened. Accepting first sends a request adding the
 * invite's user as a group member, then both choices cancel the invite and close the screen.
 */
package com.zalnenia.ui.activities;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnenia.Alaska;
import com.zalnenia.R;
import com.zalnenia.groups.CancelGroupInviteAction;
import com.zalnenia.groups.ClientRequestQueue;
import com.zalnenia.groups.GroupInvite;
import com.zalnenia.groups.GroupJsonBuilder;
import com.zalnenia.observable.AbstractSystemNotification;

import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/** An incoming group invitation ("invite_id"): accepting joins the group, declining drops it. */
public class ReceivedPendingGroupInviteActivity extends BaseActivity {
    private GroupInvite invite;
    private TextView message;

    /**
     * If several invites share the id the last one in the list wins; if none does, invite stays
     * null.
     */
    private final AbstractSystemNotification inviteObserver = new AbstractSystemNotification((byte) 0) {
        @Override
        protected void update() {
            for (GroupInvite candidate : Alaska.getGroupManager().getInvites().get()) {
                if (candidate.id.equals(getIntent().getStringExtra("invite_id"))) {
                    invite = candidate;
                    message.setText(getString(R.string.group_invite_received, candidate.groupName));
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The message view exists before the observer is activated, since update writes into it.
        message = new TextView(this);
        Button accept = new Button(this);
        accept.setText(R.string.group_invite_accept);
        accept.setOnClickListener(v -> answer(true));
        Button decline = new Button(this);
        decline.setText(R.string.group_invite_decline);
        decline.setOnClickListener(v -> answer(false));
        layout.addView(message);
        layout.addView(accept);
        layout.addView(decline);
        setContentView(layout);
        inviteObserver.activate();
    }

    private void answer(boolean join) {
        if (invite == null) {
            return;
        }
        ClientRequestQueue groups = (ClientRequestQueue) Alaska.getGroupManager();
        if (join) {
            try {
                JSONObject member = new JSONObject().put("userUri", invite.userUri);
                // The add request carries one member object, {"userUri": invite.userUri},
                // addressed to the invite's group.
                groups.send(GroupJsonBuilder.add(Collections.singletonList(member), "groupMember").setGroupUri(invite.groupUri));
            } catch (JSONException e) {
                // If the member object cannot be built, nothing is sent, the invite is kept and
                // the screen stays open.
                return;
            }
        }
        // Reached for both answers, so declining only removes the invite.
        groups.send(new CancelGroupInviteAction(invite.id));
        finish();
    }

    @Override
    protected void onDestroy() {
        inviteObserver.dispose();
        super.onDestroy();
    }
}
