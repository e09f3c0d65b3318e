/*
 * Routes the header cancel on the event details screen.
 */
package com.zalnenia.ui.activities;

import android.view.View;

/** The header's cancel: as back. */
final class NegativeButtonClickListener implements View.OnClickListener {
    private final GroupEventDetailsActivity activity;

    NegativeButtonClickListener(GroupEventDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Activating backPressedObserver instead of finishing here runs whatever that observer
        // does for back.
        activity.backPressedObserver.activate();
    }
}
