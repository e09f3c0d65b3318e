/*
 * Applies a fetched list of app collections to an AppStoreFragment. It ends the loading state,
 * then shows either the server-unavailable message with an optional retry, or the new list in the
 * grid. On success the check marks of the previous list are carried over by id,
 * fragment.collections is replaced, and fragment.appsLoader is reloaded so the grid is rebuilt
 * from it.
 */
package com.zalnenia.ui.chatlist;

import android.view.View;

import com.zalnenia.network.fetch.AppsListener;
import com.zalnenia.payment.model.VirtualGoodCollection;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Called with the apps of a collection once they have been fetched; an empty list means the
 * server could not be had.
 */
final class AppsFetchListener implements AppsListener {
    final AppStoreFragment fragment;

    AppsFetchListener(final AppStoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAppsLoaded(final List<VirtualGoodCollection> list) {
        this.fragment.loading = false;
        this.fragment.loadingContainer.setVisibility(View.GONE);
        if (list == null || list.isEmpty()) {
            this.fragment.gridView.setVisibility(View.GONE);
            this.fragment.serverUnavailableMessage.setVisibility(View.VISIBLE);
            // Retry stays offered while retryCount is below 2: at 0 or 1 the retry text and button
            // show, and at 2 or more both are hidden.
            final int retry = this.fragment.retryCount < 2 ? View.VISIBLE : View.GONE;
            this.fragment.serverUnavailableRetryMessage.setVisibility(retry);
            this.fragment.retryButton.setVisibility(retry);
            return;
        }
        this.fragment.retryCount = 0;
        // Ids checked in the previous list are marked on the new items, which replace them.
        if (this.fragment.collections != null) {
            final Set<String> checkedIds = new HashSet<String>();
            for (final VirtualGoodCollection vgc : this.fragment.collections) {
                if (vgc.isChecked()) {
                    checkedIds.add(vgc.id);
                }
            }
            for (final VirtualGoodCollection vgc : list) {
                if (checkedIds.contains(vgc.id)) {
                    vgc.markChecked();
                }
            }
        }
        // The list is stored before reload because AppsLoader builds its section from
        // fragment.collections.
        this.fragment.collections = list;
        this.fragment.serverUnavailableMessage.setVisibility(View.GONE);
        this.fragment.gridView.setVisibility(View.VISIBLE);
        this.fragment.appsLoader.reload();
    }
}
