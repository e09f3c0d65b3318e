/*
 * Builds the apps request URL off the main thread from the base URL given by UrlConfig.getUrl(1),
 * a collectionId query parameter and the common parameters. It returns null when the resulting
 * string is not a valid URL.
 */
package com.zalnenia.network.fetch;

import android.net.Uri;

import com.zalnenia.Logger;
import com.zalnenia.payment.urls.UrlConfig;
import com.zalnenia.util.BackgroundTask;

import java.net.MalformedURLException;
import java.net.URL;

class AppsUrlTask extends BackgroundTask {
    @Override
    protected final Object doInBackground(Object[] params) {
        // Only the first string is used as the collection id, and AppsFetcher passes exactly one.
        return buildAppsUrl((String[]) params);
    }

    private static URL buildAppsUrl(String... endpoint) {
        URL url;
        Uri.Builder appsUrlBuilder = Uri.parse(UrlConfig.getUrl(1)).buildUpon();
        appsUrlBuilder.appendQueryParameter("collectionId", endpoint[0]);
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
