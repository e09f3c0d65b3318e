/*
 * A click starts GroupListsActivity for this lobby's group, passing its uri in the "groupUri"
 * extra. The lobby is not finished and stays beneath it.
 */
package com.zalnenia.ui.activities;

import android.view.View;
import android.content.Intent;

/** Opens the group's lists. */
final class ListAreaClickListener implements View.OnClickListener {
    private final GroupLobbyActivity activity;

    ListAreaClickListener(GroupLobbyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, GroupListsActivity.class);
        intent.putExtra("groupUri", activity.groupUri);
        activity.startActivity(intent);
    }
}
