/*
 * Sends an e-mail invite once the service returns the group's invite code. A one-shot listener is
 * registered on the manager's listeners before the request goes out, so the reply can't arrive
 * unheard.
 */
package com.zalnenia.ui.activities;

import com.zalnenia.groups.GroupJsonBuilder;
import com.zalnenia.groups.GroupManagerImpl;
import com.zalnenia.protocol.PartnerRequest;
import com.zalnenia.protocol.ProtocolMessage;

/** Invites by e-mail, with the group's invite links. */
final class InviteByEmailAction implements Runnable {
    private final GroupLobbyActivity activity;

    InviteByEmailAction(GroupLobbyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final GroupManagerImpl manager = (GroupManagerImpl) activity.service;
        // The invite link is the group's invite code, which the service hands out on request.
        manager.listeners.add(new PartnerRequest() {
            @Override
            public void onMessage(ProtocolMessage message) {
                if (message.type.equals("qrCode")) {
                    // Removed on the first "qrCode" message, so later replies don't trigger a
                    // second e-mail.
                    manager.listeners.remove(this);
                    // optString returns "" when "qrcode" is missing, so the e-mail is still sent
                    // with an empty code.
                    String code = message.data.optString("qrcode");
                    // The same code is passed as both arguments.
                    GroupLobbyActivity.sendEmailInvite(activity, code, code);
                }
            }

            @Override
            public void onReset() {
            }
        });
        // The request is sent through the manager only after the listener is in place.
        manager.send(GroupJsonBuilder.create(true).setGroupUri(activity.groupUri));
    }
}
