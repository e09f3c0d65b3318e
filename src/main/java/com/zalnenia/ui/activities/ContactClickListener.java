package com.zalnenia.ui.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/** Shares the picture into the tapped group: the upload screen opens. */
final class ContactClickListener implements AdapterView.OnItemClickListener {
    private final GroupPictureShareActivity activity;

    ContactClickListener(GroupPictureShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(activity, GroupPictureUploadActivity.class);
        intent.putExtra("groupUri", activity.contactsAdapter.getItem(position).uri);
        intent.putExtra("picturePath", activity.sharedImageUri.toString());
        activity.startActivity(intent);
        activity.finish();
    }
}
