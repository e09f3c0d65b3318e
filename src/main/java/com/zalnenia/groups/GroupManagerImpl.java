package com.zalnenia.groups;

import com.rim.bbm.groups.GroupsService;
import com.zalnenia.Logger;
import com.zalnenia.protocol.PartnerRequest;
import com.zalnenia.protocol.ProtocolMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;

/**
 * The group manager, connected to the groups service: it sends requests, applies the list answers
 * and hands every message to {@link #listeners} (the group QR code reply, for one).
 */
public class GroupManagerImpl extends GroupManager implements ClientRequestQueue, GroupsService.Client {
    public final List<PartnerRequest> listeners = new CopyOnWriteArrayList<>();
    public final GroupsService service;

    public GroupManagerImpl(GroupsService service) {
        this.service = service;
        service.connect(this);
    }

    @Override
    public void send(GroupJsonBuilder request) {
        service.send(request.json.toString());
    }

    @Override
    public void onMessage(String text) {
        try {
            ProtocolMessage message = ProtocolMessage.parse(text);
            if (message.type.startsWith("list")) {
                applyList(message.type, message.data);
            }
            for (PartnerRequest listener : listeners) {
                listener.onMessage(message);
            }
        } catch (JSONException e) {
            Logger.error(e, "GroupManager: unreadable message %s", text);
        }
    }
}
