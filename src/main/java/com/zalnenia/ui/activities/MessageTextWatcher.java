/*
 * Reacts to each edit of the message box by refreshing the send item and reporting typing to the
 * group.
 */
package com.zalnenia.ui.activities;

import android.text.Editable;
import android.text.TextWatcher;

/** Typing enables the send item and tells the group that the user is writing. */
final class MessageTextWatcher implements TextWatcher {
    private final GroupConversationActivity activity;

    MessageTextWatcher(GroupConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        activity.updateSendButtonState();
        // An edit that leaves the field empty, such as deleting the last character, updates the
        // send item but reports no typing.
        if (text.length() > 0) {
            activity.typingNotifier.typing();
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
