package com.zalnenia.ui.dialog;

/**
 * Called when the user confirms a ManagedDialog.
 */
public interface DialogCallback {
    void onConfirm();
}
