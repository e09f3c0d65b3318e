package com.zalnenia.ui.chatlist;

import android.view.View;

/**
 * Callback for retry button click, on the store home or on an app collection grid: whichever
 * fragment it was made with fetches again.
 */
final class RetryClickListener implements View.OnClickListener {

    final StoreHomeFragment fragment;
    final AppStoreFragment appStoreFragment;

    RetryClickListener(final StoreHomeFragment fragment) {
        this.fragment = fragment;
        this.appStoreFragment = null;
    }

    RetryClickListener(final AppStoreFragment appStoreFragment) {
        this.fragment = null;
        this.appStoreFragment = appStoreFragment;
    }

    @Override
    public final void onClick(final View v) {
        if (this.fragment != null) {
            this.fragment.loadingContainer.setVisibility(View.VISIBLE);
            this.fragment.serverUnavailableMessage.setVisibility(View.GONE);
            this.fragment.retryCount++;
            this.fragment.loadStore();
            return;
        }
        // The loading view is shown before the count rises. At the second click, updateState hides
        // retry if the collection id is still empty.
        appStoreFragment.loadingContainer.setVisibility(View.VISIBLE);
        appStoreFragment.serverUnavailableMessage.setVisibility(View.GONE);
        appStoreFragment.retryCount ++; // increase retry count
        appStoreFragment.updateState();
    }
}
