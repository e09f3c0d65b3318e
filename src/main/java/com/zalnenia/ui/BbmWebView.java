/*
 * A WebView whose constructor can send link loads to an outside viewer. setSetting maps each code
 * to WebSettings toggles, and a code that matches none is only logged.
 */
package com.zalnenia.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebView for system-message HTML in a dialog. Links open outside the view when openLinksOutside
 * is true. setSetting switches WebSettings by code: 140 JavaScript, 180 DOM storage, 190 zoom.
 */
public class BbmWebView extends WebView {
    static final int JAVASCRIPT = 140;
    static final int DOM_STORAGE = 180;
    static final int ZOOM = 190;

    public BbmWebView(final Context context, Boolean openLinksOutside) {
        super(context);
        // Boolean.TRUE.equals treats null like false, so a null flag keeps the WebView's default
        // link handling.
        if (Boolean.TRUE.equals(openLinksOutside)) {
            setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Each URL is sent out as an ACTION_VIEW intent. Returning true stops the
                    // WebView from loading it itself.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
            });
        }
    }

    public void setSetting(int code, boolean on) {
        WebSettings settings = getSettings();
        switch (code) {
            case JAVASCRIPT:
                settings.setJavaScriptEnabled(on);
                break;
            case DOM_STORAGE:
                settings.setDomStorageEnabled(on);
                break;
            // One code controls both the built-in zoom controls and zoom support, so turning it on
            // or off changes both together.
            case ZOOM:
                settings.setBuiltInZoomControls(on);
                settings.setSupportZoom(on);
                break;
            default:
                com.zalnenia.Logger.warn("unknown web setting %d", code);
        }
    }
}
