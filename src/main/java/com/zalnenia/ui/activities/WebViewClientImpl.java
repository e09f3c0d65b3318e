package com.zalnenia.ui.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The carrier-billing page's client. A page whose URL carries the result (its ResponseCode query
 * parameter) is not loaded: the result is read from it, once. Any other page the flow moves to
 * means the purchase has started. A page that cannot be loaded shows the unexpected-error result.
 */
final class WebViewClientImpl extends WebViewClient {
    final CarrierBillingActivity activity;

    WebViewClientImpl(CarrierBillingActivity activity, Context context) {
        this.activity = activity;
    }

    private static boolean carriesResult(String url) {
        Uri uri = Uri.parse(url);
        return uri.isHierarchical() && uri.getQueryParameter("ResponseCode") != null;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (carriesResult(url)) {
            if (!CarrierBillingActivity.handled) {
                CarrierBillingActivity.handlePurchaseResult(activity, url);
            }
            return true;
        }
        CarrierBillingActivity.markPurchaseStarted();
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (carriesResult(url) && !CarrierBillingActivity.handled) {
            view.stopLoading();
            CarrierBillingActivity.handlePurchaseResult(activity, url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (!CarrierBillingActivity.handled) {
            activity.showResultView(false);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (!CarrierBillingActivity.handled) {
            CarrierBillingActivity.handlePurchaseResult(activity, "");
        }
    }
}
