package com.zalnenia.ui.chatlist;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
    final AppStoreFragment appStoreFragment;

    RetryClickListener(final AppStoreFragment appStoreFragment) {
        this.appStoreFragment = appStoreFragment;
    }

    @Override
    public final void onClick(final View v) {
        // The loading view is shown before the count rises. At the second click, updateState hides
        // retry if the collection id is still empty.
        appStoreFragment.loadingContainer.setVisibility(View.VISIBLE);
        appStoreFragment.serverUnavailableMessage.setVisibility(View.GONE);
        appStoreFragment.retryCount ++; // increase retry count
        appStoreFragment.updateState();
    }
}
