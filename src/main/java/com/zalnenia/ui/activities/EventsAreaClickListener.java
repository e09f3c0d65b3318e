package com.zalnenia.ui.activities;

import android.view.View;
import android.content.Intent;
import com.zalnenia.groups.GroupEvent;

/** Opens the group's earliest event, or adds one when there is none. */
final class EventsAreaClickListener implements View.OnClickListener {
    private final GroupLobbyActivity activity;

    EventsAreaClickListener(GroupLobbyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        java.util.List<GroupEvent> events = activity.service.getEvents(activity.groupUri).get();
        if (events.isEmpty()) {
            GroupLobbyActivity.addEvent(activity);
            return;
        }
        // The events area shows the earliest event: it opens that one.
        GroupEvent earliest = events.get(0);
        for (GroupEvent event : events) {
            if (event.startTime < earliest.startTime) {
                earliest = event;
            }
        }
        Intent intent = new Intent(activity, GroupEventDetailsActivity.class);
        intent.putExtra("groupUri", activity.groupUri);
        intent.putExtra("eventUri", earliest.uri);
        activity.startActivity(intent);
    }
}
