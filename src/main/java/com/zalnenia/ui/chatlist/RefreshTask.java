package com.zalnenia.ui.chatlist;

import android.view.View;

/**
 * Posted while an app's page loads: if it is still loading when this runs, says that it takes
 * longer than expected.
 */
final class RefreshTask implements Runnable {
    final AppDetailFragment fragment;

    RefreshTask(final AppDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (this.fragment.loadingContainer != null && this.fragment.loadingContainer.getVisibility() == View.VISIBLE) {
            this.fragment.takingLongerThanExpectedText.setVisibility(View.VISIBLE);
        }
    }
}
