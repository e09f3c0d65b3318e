/*
 * Refreshes the picture screen on each update: the empty view and the grid from the group's
 * picture list, then the header's icon, name, description and member count from the group.
 */
package com.zalnenia.ui.activities;

import android.view.View;

import com.zalnenia.Alaska;
import com.zalnenia.R;
import com.zalnenia.groups.Group;
import com.zalnenia.observable.AbstractSystemNotification;
import com.zalnenia.util.NameFormat;
import com.zalnenia.util.TriState;

/** Refreshes the picture grid header from the group, and the empty view from its pictures. */
final class PictureObserver extends AbstractSystemNotification {
    private final GroupPictureActivity activity;

    PictureObserver(GroupPictureActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void update() {
        boolean empty = Alaska.getGroupManager().getGroupPictures(activity.groupUri).get().isEmpty();
        activity.emptyLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
        activity.picturesGrid.setVisibility(empty ? View.GONE : View.VISIBLE);
        Group group = Alaska.getGroupManager().getGroup(activity.groupUri);
        // The visibility switch above runs regardless; the header is left as it was until the
        // group's exists state is YES.
        if (group.exists != TriState.YES) {
            return;
        }
        // An empty icon path shows the default group icon instead of an observable image.
        if (group.iconPath.isEmpty()) {
            activity.groupIconView.setImageResource(R.drawable.default_group_icon);
        } else {
            activity.groupIconView.setObservableImage(group.iconPath);
        }
        activity.groupNameView.setText(group.name);
        activity.groupDescriptionView.setText(NameFormat.formatGroupDescription(activity, group));
        // The member count is shown as a plain number.
        activity.memberNumberView.setText(String.valueOf(group.members.size()));
    }
}
