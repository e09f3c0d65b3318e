package com.zalnenia.ui.chatlist;

import android.view.View;

/**
 * Callback for retry button click
 */
final class RetryClickListener implements View.OnClickListener {

    final StoreHomeFragment fragment;

    RetryClickListener(final StoreHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v) {
        this.fragment.loadingContainer.setVisibility(View.VISIBLE);
        this.fragment.serverUnavailableMessage.setVisibility(View.GONE);
        this.fragment.retryCount++;
        this.fragment.loadStore();
    }
}
