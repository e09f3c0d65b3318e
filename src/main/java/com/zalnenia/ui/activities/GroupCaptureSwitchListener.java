/*
 * On click, looks up the group by the activity's groupId and hands its uri and name to the shared
 * BlockedListRemover instance. It then starts the remover for the activity with the group name and
 * closes the screen.
 */
package com.zalnenia.ui.activities;

import android.view.View;

import com.zalnenia.Alaska;
import com.zalnenia.Logger;
import com.zalnenia.groups.Group;
import com.zalnenia.helper.BlockedListRemover;

final class GroupCaptureSwitchListener implements View.OnClickListener {
    final ShowGroupBarCodeActivity activity;

    GroupCaptureSwitchListener(ShowGroupBarCodeActivity showGroupBarCodeActivity) {
        this.activity = showGroupBarCodeActivity;
    }

    @Override
    public final void onClick(View v) {
        Logger.userAction("mCaptureSwitchButtonn Clicked", ShowGroupBarCodeActivity.class);
        Group entry = Alaska.getGroupManager().getGroup(this.activity.groupId);
        BlockedListRemover remover = BlockedListRemover.getInstance(this.activity.getApplicationContext());
        ShowGroupBarCodeActivity showGroupBarCodeActivity = this.activity;
        String groupUri = entry.uri;
        String groupName = entry.name;
        // The uri and name are set on the instance before start is called, because start itself
        // receives only the name.
        remover.groupUri = groupUri;
        remover.groupName = groupName;
        BlockedListRemover.start(showGroupBarCodeActivity, 0, groupName, false);
        this.activity.finish();
    }
}
