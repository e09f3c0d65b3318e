/*
 * Hides the soft keyboard on any touch while some view in the activity's window has focus. It
 * returns false so the touched view still gets the event.
 */
package com.zalnenia.ui.activities;

import android.view.MotionEvent;
import android.view.View;

import com.zalnenia.util.Toaster;

final class SelectContactTouchListener implements View.OnTouchListener {

    final SelectContactActivity activity;

    SelectContactTouchListener(final SelectContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent event) {
        // The window is checked for null before getCurrentFocus is called on it.
        if (activity.getWindow() != null && activity.getWindow().getCurrentFocus() != null) {
            Toaster.hideKeyboard(activity, true);
        }
        return false;
    }
}
