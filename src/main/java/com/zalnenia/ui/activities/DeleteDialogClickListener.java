/*
 * Handles the positive button of DeletePictureTask's admin dialog, passing deletePicture the
 * inverse of the checkbox: unchecked gives true, the value DeletePictureTask passes for
 * non-admins, and checked gives false.
 */
package com.zalnenia.ui.activities;

import android.view.View;

import com.zalnenia.ui.dialog.ConfirmDialog;

final class DeleteDialogClickListener implements View.OnClickListener {
    final DeletePictureTask parent;
    final ConfirmDialog dialog;
    DeleteDialogClickListener(DeletePictureTask deletePictureTask,
                              ConfirmDialog confirmDialog) {
        parent = deletePictureTask;
        dialog = confirmDialog;
    }
    @Override
    public final void onClick(View view) {
        parent.activity.deletePicture(!dialog.checkBox.isChecked());
        dialog.dismiss();
    }
}
