package com.zalnenia.ui.ephemeral;

import android.view.View;
import android.widget.ProgressBar;

import com.zalnenia.R;

/**
 * On the revealed bubble: keeps its countdown bar among the controller's bars only while the row
 * still shows the revealed message (a recycled row drops it).
 */
final class EphemeralLayoutListener implements View.OnLayoutChangeListener {
    final EphemeralMessageItem owner;

    EphemeralLayoutListener(EphemeralMessageItem owner) {
        this.owner = owner;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        ProgressBar bar = (ProgressBar) v.findViewById(R.id.countdown_progress);
        if (owner.controller.currentId.get().isEmpty() || bar.getVisibility() != View.VISIBLE) {
            owner.controller.progressBars.remove(bar);
            v.removeOnLayoutChangeListener(this);
        }
    }
}
