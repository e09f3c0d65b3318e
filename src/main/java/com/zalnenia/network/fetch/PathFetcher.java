/*
 * Fetches a store item by path. It appends the path to the base from UrlConfig.getUrlWithSlash(1),
 * adds the common parameters, and loads the result with a ConfigResponseHandler. A malformed URL
 * reports error 1 at once.
 */
package com.zalnenia.network.fetch;

import android.net.Uri;

import com.zalnenia.Logger;
import com.zalnenia.payment.urls.UrlConfig;
import com.zalnenia.util.HttpLoader;

import java.net.MalformedURLException;
import java.net.URL;

public class PathFetcher extends ServerRequestBase {
    private static final String TAG = PathFetcher.class.getSimpleName();

    public static void fetchByPath(HttpLoader requester, String path, ConfigListener listener) {
        URL url;
        try {
            Uri.Builder appsUrlBuilder = Uri.parse(UrlConfig.getUrlWithSlash(1)).buildUpon();
            appsUrlBuilder.appendPath(path);
            appendCommonParams(appsUrlBuilder);
            url = new URL(appsUrlBuilder.build().toString());
        } catch (MalformedURLException e) {
            Logger.error(e);
            // The listener is called here without a null check, so callers must pass a non-null
            // listener.
            listener.onError(1);
            return;
        }
        requester.load(url, new ConfigResponseHandler(listener));
    }
}
