package com.zalnenia.ui.activities;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the carrier-billing page's progress bar until the page has loaded.
 */
final class WebChromeClientImpl extends WebChromeClient {
    final CarrierBillingActivity activity;

    WebChromeClientImpl(CarrierBillingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        CarrierBillingActivity.setProgressVisible(progress < 100);
    }
}
