package com.zalnenia.ui.activities;

import android.view.View;
import android.content.Intent;

/** Opens the group's pictures, or adds the first one. */
final class PictureAreaClickListener implements View.OnClickListener {
    private final GroupLobbyActivity activity;

    PictureAreaClickListener(GroupLobbyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, GroupPictureActivity.class);
        intent.putExtra("groupUri", activity.groupUri);
        // With no pictures yet the gallery opens at once.
        if (activity.service.getGroupPictures(activity.groupUri).get().isEmpty()) {
            intent.putExtra("addpic", true);
        }
        activity.startActivity(intent);
    }
}
