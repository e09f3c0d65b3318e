/*
 * Handles a tap on the broadcast message text field by logging it, asking BroadcastActivity to
 * prepare message input, and then making the message controls visible.
 */
package com.zalnenia.ui.activities;

import android.view.View;

import com.zalnenia.Logger;

final class BroadcastEditClickListener implements View.OnClickListener {
    final BroadcastActivity activity;

    BroadcastEditClickListener(BroadcastActivity broadcastActivity) {
        this.activity = broadcastActivity;
    }

    @Override
    public final void onClick(View v) {
        Logger.userAction("on click broadcast message edit text", BroadcastActivity.class);
        this.activity.prepareMessageInput();
        // The controls are shown only after prepareMessageInput has run.
        this.activity.messageControls.setVisibility(View.VISIBLE);
    }
}
