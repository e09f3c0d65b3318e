/*
 * Runs after AppsUrlTask has built the URL in the background. With no URL it reports an empty
 * list; otherwise it loads the URL through the HttpLoader with an AppsResponseHandler for the same
 * listener.
 */
package com.zalnenia.network.fetch;

import com.zalnenia.util.HttpLoader;

import java.net.URL;
import java.util.ArrayList;

final class AppsTask extends AppsUrlTask {
    final HttpLoader requester;
    final AppsListener listener;

    AppsTask(HttpLoader requester, AppsListener listener) {
        this.requester = requester;
        this.listener = listener;
    }

    @Override
    protected final void onPostExecute(Object result) {
        URL url = (URL) result;
        if (url == null) {
            if (this.listener != null) {
                this.listener.onAppsLoaded(new ArrayList());
            }
            return;
        }
        this.requester.load(url, new AppsResponseHandler(this.listener));
    }
}
