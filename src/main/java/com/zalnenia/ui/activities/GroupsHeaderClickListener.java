/*
 * Opens the group lobby for the group of the conversation whose header was tapped.
 */
package com.zalnenia.ui.activities;

import android.content.Intent;
import android.view.View;

/** A tap on the group header opens the lobby. */
final class GroupsHeaderClickListener implements View.OnClickListener {
    private final GroupConversationActivity activity;

    GroupsHeaderClickListener(GroupConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, GroupLobbyActivity.class);
        // Forwards the conversation's own "groupUri" extra; getStringExtra gives null if that
        // extra is absent.
        intent.putExtra("groupUri", activity.getIntent().getStringExtra("groupUri"));
        activity.startActivity(intent);
    }
}
