/*
 * Recomputes where the shown picture stands in its group. Each update stores the group's picture
 * count in pictureGroupSize, sorts a copy of the pictures newest first with CommentDateComparator,
 * and writes the current picture's 1-based rank to pictureNumber; GroupPictureLoadTask shows both
 * numbers as the roll count.
 */
package com.zalnenia.ui.activities;

import android.text.TextUtils;

import com.zalnenia.Alaska;
import com.zalnenia.groups.GroupPicture;
import com.zalnenia.observable.AbstractSystemNotification;
import com.zalnenia.observable.Result;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

final class CommentRankTask extends AbstractSystemNotification {
    final GroupPictureCommentsActivity activity;

    CommentRankTask(GroupPictureCommentsActivity activity) {
        super((byte) 0);
        this.activity = activity;
    }

    @Override
    protected final void update() {
        // pictureGroupSize is the total number of pictures in the group.
        Result pictures = Alaska.getGroupManager().getGroupPictures(this.activity.groupUri);
        this.activity.pictureGroupSize = ((List) pictures.get()).size();
        // The copy keeps the sort from reordering the list returned by the group manager.
        ArrayList sortedPictures = new ArrayList();
        Result picturesToSort = Alaska.getGroupManager().getGroupPictures(this.activity.groupUri);
        sortedPictures.addAll((Collection) picturesToSort.get());
        Collections.sort(sortedPictures, new CommentDateComparator(this));
        // Position of the current picture among the group's pictures, newest first, starting at 1
        for (int i = 0; i < sortedPictures.size(); i++) {
            GroupPicture picture = (GroupPicture) sortedPictures.get(i);
            if (TextUtils.equals(picture.uri, this.activity.pictureUri)) {
                // With no match pictureNumber keeps its previous value; if several pictures shared
                // the uri, the last one's rank would win.
                this.activity.pictureNumber = (i + 1);
            }
        }
    }
}
