/*
 * Starts an apps collection fetch by running an AppsTask with the endpoint as its single
 * parameter, so results reach the listener asynchronously.
 */
package com.zalnenia.network.fetch;

import com.zalnenia.util.HttpLoader;

public class AppsFetcher extends ServerRequestBase {
    static final String TAG = AppsFetcher.class.getSimpleName();

    public static void fetchApps(String endpoint, HttpLoader requester, AppsListener listener) {
        new AppsTask(requester, listener).execute(new String[]{endpoint});
    }
}
