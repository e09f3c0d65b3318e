package com.zalnenia.ui.ephemeral;

import android.view.MotionEvent;
import android.view.View;

import com.zalnenia.data.EphemeralMetadata;

/**
 * Press and hold on a received timed text: a press starts the reveal (after the controller's
 * delay), and letting go before it cancels it and hides the text again.
 */
final class EphemeralHintTouchListener implements View.OnTouchListener {
    final EphemeralMessageItem owner;
    EphemeralMetadata metadata;

    EphemeralHintTouchListener(EphemeralMessageItem owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            owner.controller.show(metadata, true, null);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            owner.controller.countingDown.set(false);
            owner.controller.revealed.set(false);
        }
        return true;
    }
}
