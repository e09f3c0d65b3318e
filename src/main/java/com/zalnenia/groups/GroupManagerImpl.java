package com.zalnenia.groups;

import com.rim.bbm.groups.GroupsService;

import org.json.JSONObject;

/** The group manager, connected to the groups service: it sends requests and applies the answers. */
public class GroupManagerImpl extends GroupManager implements ClientRequestQueue, GroupsService.Client {
    final GroupsService service;

    public GroupManagerImpl(GroupsService service) {
        this.service = service;
        service.connect(this);
    }

    @Override
    public void send(GroupJsonBuilder request) {
        service.send(request.json);
    }

    @Override
    public void onMessage(JSONObject message) {
        if (message.optString("type").startsWith("list")) {
            applyList(message);
        }
    }
}
