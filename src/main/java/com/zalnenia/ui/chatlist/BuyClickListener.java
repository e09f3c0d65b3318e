package com.zalnenia.ui.chatlist;

import android.view.View;

import java.util.Locale;

/**
 * The Open/Buy button of an app's page: pings the attribution, then launches the app's own URL,
 * or else opens its install or purchase link, filling in the user's registration id where the
 * link asks for "[REGID]". onActivityResult enables the button again.
 */
final class BuyClickListener implements View.OnClickListener {
    final AppDetailFragment fragment;

    BuyClickListener(final AppDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v) {
        this.fragment.buyButton.setEnabled(false);
        this.fragment.startPurchase();
        if (this.fragment.launchUrl(this.fragment.app.invocationUrl, false)) {
            return;
        }
        final String url = this.fragment.app.installationUrl;
        if (url.toUpperCase(Locale.US).contains("[REGID]")) {
            this.fragment.pendingLoad = new RegIdRefreshTask(this.fragment, url);
            this.fragment.pendingLoad.activate();
        } else {
            AppDetailFragment.openPurchaseLink(this.fragment, url);
        }
    }
}
