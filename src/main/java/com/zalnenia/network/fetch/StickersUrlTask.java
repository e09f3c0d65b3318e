/*
 * Builds the sticker list URL in the background from UrlConfig.getUrl(0) plus the common
 * parameters, with no path or per-request value. It returns null when the string is not a valid
 * URL, and StickersTask reports that case as an empty list.
 */
package com.zalnenia.network.fetch;

import android.net.Uri;

import com.zalnenia.Logger;
import com.zalnenia.payment.urls.UrlConfig;
import com.zalnenia.util.BackgroundTask;

import java.net.MalformedURLException;
import java.net.URL;

class StickersUrlTask extends BackgroundTask {
    @Override
    protected final Object doInBackground(Object[] params) {
        // Task parameters are ignored, and StickersFetcher executes the task with none.
        return buildStickersUrl();
    }

    private static URL buildStickersUrl() {
        URL url;
        Uri.Builder appsUrlBuilder = Uri.parse(UrlConfig.getUrl(0)).buildUpon();
        ServerRequestBase.appendCommonParams(appsUrlBuilder);
        try {
            url = new URL(appsUrlBuilder.build().toString());
        } catch (MalformedURLException e) {
            Logger.error(e);
            url = null;
        }
        return url;
    }
}
