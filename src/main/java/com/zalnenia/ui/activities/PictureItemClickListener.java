/*
 * Opens the tapped grid picture on the comments screen.
 */
package com.zalnenia.ui.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import com.zalnenia.R;
import java.util.List;

/** Opens the tapped picture with its comments. */
final class PictureItemClickListener implements AdapterView.OnItemClickListener {
    private final GroupPictureActivity activity;

    PictureItemClickListener(GroupPictureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid tells the position in the picture adapter, past its section headers.
        GroupPictureItem item = (GroupPictureItem) activity.pictureAdapter.getItem(position);
        // A picture with new comments is in both sections as separate items, so the section is
        // chosen by the tapped item's mode.
        List<GroupPictureItem> section = activity.findOrCreateEntry(item.mode).items;
        Intent intent = new Intent(activity, GroupPictureCommentsActivity.class);
        intent.putExtra("pictureUri", item.picture.uri);
        intent.putExtra("groupUri", activity.groupUri);
        // For example, the third picture of a five-picture section sends index 2 and size 5.
        intent.putExtra("pictureIndex", section.indexOf(item));
        intent.putExtra("pictureGroupSize", section.size());
        activity.startActivity(intent);
        // Called right after startActivity so that the fade applies to this transition.
        activity.overridePendingTransition(R.anim.fade_and_scale_in, R.anim.fade_out);
    }
}
