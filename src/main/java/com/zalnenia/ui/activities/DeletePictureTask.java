/*
 * Runs the delete action from the picture's menu once the group exists. Admins with canDelete get
 * a confirmation dialog whose checkbox chooses the deletePicture flag; other users with canDelete,
 * set by PictureAccessTask, delete at once with true; anyone else gets nothing. The sliding menu
 * then closes.
 */
package com.zalnenia.ui.activities;

import com.zalnenia.Alaska;
import com.zalnenia.R;
import com.zalnenia.groups.Group;
import com.zalnenia.observable.Monitor;
import com.zalnenia.ui.dialog.ConfirmDialog;
import com.zalnenia.util.TriState;

final class DeletePictureTask extends Monitor {
    final GroupPictureCommentsActivity activity;

    DeletePictureTask(GroupPictureCommentsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected final boolean check() {
        Group appEntry = Alaska.getGroupManager().getGroup(this.activity.groupUri);
        // False means the group's existence is not yet YES and nothing is shown; true is returned
        // only after acting.
        if (appEntry.exists != TriState.YES) {
            return false;
        }
        if (appEntry.isAdmin && this.activity.canDelete) {
            ConfirmDialog dialog = new ConfirmDialog(this.activity);
            dialog.setTitle(R.string.groups_dialog_delete_picture_title);
            dialog.setCheckboxText(R.string.groups_dialog_delete_picture_for_all);
            dialog.setCheckboxDescription(R.string.groups_dialog_delete_picture_for_all_info);
            dialog.setPositiveButtonText(R.string.delete);
            dialog.setPositiveButtonListener(new DeleteDialogClickListener(this, dialog));
            dialog.show();
        } else if (this.activity.canDelete) {
            this.activity.deletePicture(true);
        }
        // This runs right after dialog.show(), so the menu closes without waiting for the user's
        // answer.
        this.activity.helper.slidingMenu.showContent(true);
        return true;
    }
}
