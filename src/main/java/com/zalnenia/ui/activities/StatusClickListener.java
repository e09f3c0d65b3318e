package com.zalnenia.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** A tap outside the editor hides the keyboard, ends inline editing and hides an empty new-status box. */
final class StatusClickListener implements View.OnClickListener {
    final ChangeStatusActivity activity;

    StatusClickListener(ChangeStatusActivity changeStatusActivity) {
        this.activity = changeStatusActivity;
    }

    @Override
    public final void onClick(View v) {
        ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
        this.activity.editingId = -1;
        if (this.activity.editText.getText().length() == 0) {
            this.activity.newContainer.setVisibility(View.GONE);
        }
        this.activity.adapter.notifyDataSetChanged();
    }
}
