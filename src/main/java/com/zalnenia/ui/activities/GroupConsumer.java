/*
 * Handles protocol messages while a group link is opened, acting only on a "groupInvite" list
 * message. After that message it removes itself from the group manager's listeners, so it acts
 * once. It keeps the invites whose groupUri ends with "/" plus the link's last path segment,
 * building for each an entry with the sender as id, the invite id and whether the current user
 * sent it. It then opens those pending invites, or the groups section when none match.
 */
package com.zalnenia.ui.activities;

import com.zalnenia.Alaska;
import com.zalnenia.groups.GroupManagerImpl;
import com.zalnenia.protocol.PartnerRequest;
import com.zalnenia.protocol.ProtocolMessage;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Gets the groups service's answer to a group link's subscription: the invitations to the linked
 * group open their screen; with none, the groups section opens.
 */
final class GroupConsumer implements PartnerRequest {
    final OpenInBbmActivity activity;

    GroupConsumer(OpenInBbmActivity activity, byte unused) {
        this.activity = activity;
    }

    @Override
    public void onMessage(ProtocolMessage message) {
        if (!"groupInvite".equals(message.data.optString("list"))) {
            return;
        }
        ((GroupManagerImpl) Alaska.getGroupManager()).listeners.remove(this);
        String groupId = activity.getIntent().getData().getLastPathSegment();
        JSONArray elements = message.data.optJSONArray("elements");
        JSONArray invites = new JSONArray();
        for (int i = 0; elements != null && i < elements.length(); i++) {
            JSONObject invite = elements.optJSONObject(i);
            // The slash is part of the suffix, so a link id "12" does not match a group URI ending
            // in "/112".
            if (invite.optString("groupUri").endsWith("/" + groupId)) {
                try {
                    invites.put(new JSONObject().put("id", invite.optString("senderUri")).put("inviteId", invite.optString("id"))
                            .put("isOutgoing", invite.optString("senderUri").equals(Alaska.getBbmdsModel().getCurrentUserUri())));
                } catch (org.json.JSONException e) {
                    com.zalnenia.Logger.error(e);
                }
            }
        }
        if (invites.length() > 0) {
            OpenInBbmActivity.openPendingGroupInvites(activity, invites);
        } else {
            OpenInBbmActivity.openGroupsSection(activity);
        }
    }

    @Override
    public void onReset() {
    }
}
