/*
 * Logs each touch on the broadcast screen and hides the soft keyboard when a finger first goes
 * down.
 */
package com.zalnenia.ui.activities;

import android.view.MotionEvent;
import android.view.View;

import com.zalnenia.Logger;
import com.zalnenia.util.Toaster;

final class BroadcastTouchListener implements View.OnTouchListener {

    final BroadcastActivity activity;

    BroadcastTouchListener(final BroadcastActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent event) {
        Logger.info("mOnRootTouchListener onTouch", BroadcastActivity.class);

        // Only ACTION_DOWN hides the keyboard, so moves and lifts are just logged.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Toaster.hideKeyboard(activity, true);
        }
        // Returning false leaves the event unconsumed, so the touched view still handles it
        // normally.
        return false;
    }
}
