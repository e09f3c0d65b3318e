/*
 * A click listener that passes each tap to the fragment's openLink with the URL given at
 * construction.
 */
package com.zalnenia.ui.chatlist;

import android.view.View;

/**
 * Opens the vendor's website from an app's page.
 */
final class WebsiteClickListener implements View.OnClickListener {
    final AppDetailFragment fragment;
    final String url;

    WebsiteClickListener(final AppDetailFragment fragment, final String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public final void onClick(final View v) {
        // Both fields are final, so every tap on this view opens the same link.
        this.fragment.openLink(this.url);
    }
}
