/*
 * Turns Enter in the message field into a send when the setting allows; otherwise the key passes
 * through to the view.
 */
package com.zalnenia.ui.activities;

import android.view.KeyEvent;
import android.view.View;
import com.zalnenia.Alaska;

/** Enter sends the message while the "Enter sends" setting is on. */
final class MessageKeyListener implements View.OnKeyListener {
    private final GroupConversationActivity activity;

    MessageKeyListener(GroupConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER && Alaska.getSettings().isSendEnabled()) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                activity.sendMessage();
            }
            // Consuming both the down and the up keeps the view from handling Enter itself, and
            // sending only on the up gives one send per press.
            return true;
        }
        return false;
    }
}
