/*
 * Handles Enter in the new-status box by calling submitStatusAndClose once per press; other keys
 * pass through.
 */
package com.zalnenia.ui.activities;

import android.view.KeyEvent;
import android.view.View;

/** Enter in the new-status box adds the status and closes the box. */
final class StatusKeyListener implements View.OnKeyListener {
    final ChangeStatusActivity activity;

    StatusKeyListener(ChangeStatusActivity changeStatusActivity) {
        this.activity = changeStatusActivity;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_ENTER) {
            return false;
        }
        // Acting only on the key's up event means one press submits once, not on both down and up.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            ChangeStatusActivity.submitStatusAndClose(this.activity);
        }
        // Both Enter events are consumed, so neither reaches the text field as a newline.
        return true;
    }
}
