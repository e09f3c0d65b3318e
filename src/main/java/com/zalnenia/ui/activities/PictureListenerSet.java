/*
 * Builds the picture grid's sections from a copy of the group's pictures sorted newest first,
 * leaving out any section that would be empty.
 */
package com.zalnenia.ui.activities;

import com.zalnenia.Alaska;
import com.zalnenia.data.loader.AsyncLoader;
import com.zalnenia.groups.GroupPicture;
import com.zalnenia.ui.ChatsEntry;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** The sections of the picture grid: pictures with new comments, then all pictures, newest first. */
final class PictureListenerSet extends AsyncLoader<ChatsEntry<GroupPictureItem, GroupPictureMode>> {
    private final GroupPictureActivity activity;

    PictureListenerSet(GroupPictureActivity activity) {
        this.activity = activity;
    }

    @Override
    protected List<ChatsEntry<GroupPictureItem, GroupPictureMode>> load() {
        // Sorting a copy keeps the group manager's list in its own order.
        List<GroupPicture> pictures = new ArrayList<>(Alaska.getGroupManager().getGroupPictures(activity.groupUri).get());
        Collections.sort(pictures, new Comparator<GroupPicture>() {
            @Override
            public int compare(GroupPicture first, GroupPicture second) {
                // Putting second before first gives descending order: timestamps 100 and 200 sort
                // as 200, then 100.
                return Long.compare(second.timestamp, first.timestamp);
            }
        });
        List<GroupPictureItem> recent = new ArrayList<>();
        List<GroupPictureItem> all = new ArrayList<>();
        for (GroupPicture picture : pictures) {
            // A picture with new comments lands in both lists; for example, A(300, new), B(200)
            // and C(100, new) give recent [A, C] and all [A, B, C].
            if (picture.hasNewComments) {
                recent.add(new GroupPictureItem(GroupPictureMode.RecentPictures, picture));
            }
            all.add(new GroupPictureItem(GroupPictureMode.AllPictures, picture));
        }
        List<ChatsEntry<GroupPictureItem, GroupPictureMode>> sections = new ArrayList<>();
        if (!recent.isEmpty()) {
            sections.add(new ChatsEntry<>(recent, GroupPictureMode.RecentPictures));
        }
        if (!all.isEmpty()) {
            sections.add(new ChatsEntry<>(all, GroupPictureMode.AllPictures));
        }
        // With no pictures the result is an empty list.
        return sections;
    }
}
