package com.zalnenia.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Leaving the new-status box with text in it adds the status; entering it shows the keyboard. */
final class StatusFocusListener implements View.OnFocusChangeListener {
    final ChangeStatusActivity activity;

    StatusFocusListener(ChangeStatusActivity changeStatusActivity) {
        this.activity = changeStatusActivity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(v, 0);
        } else if (this.activity.editText.getText().length() > 0) {
            ChangeStatusActivity.submitStatusKeepOpen(this.activity);
        }
    }
}
