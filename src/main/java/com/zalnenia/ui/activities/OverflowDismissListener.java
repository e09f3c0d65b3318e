package com.zalnenia.ui.activities;

import android.widget.PopupWindow;

import com.zalnenia.R;
import com.zalnenia.ui.chatlist.ContactsFragment;

/** When a contact's long-press menu closes, the contact it selected is no longer selected. */
public final class OverflowDismissListener implements PopupWindow.OnDismissListener {
    final MainActivity activity;

    public OverflowDismissListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        ContactsFragment fragment = (ContactsFragment) activity.getFragmentManager().findFragmentById(R.id.main_content);
        if (fragment != null) {
            fragment.multiSelect.clearSelection();
        }
    }
}
