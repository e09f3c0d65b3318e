/*
 * Runs after StickersUrlTask has built the URL in the background. With no URL it reports an empty
 * list; otherwise it loads the URL through the HttpLoader with a StickersResponseHandler for the
 * same listener.
 */
package com.zalnenia.network.fetch;

import com.zalnenia.util.HttpLoader;

import java.net.URL;
import java.util.ArrayList;

final class StickersTask extends StickersUrlTask {
    final HttpLoader requester;
    final StickersListener listener;

    StickersTask(HttpLoader requester, StickersListener listener) {
        this.requester = requester;
        this.listener = listener;
    }

    @Override
    protected final void onPostExecute(Object result) {
        URL url = (URL) result;
        if (url == null) {
            if (this.listener != null) {
                this.listener.onStickersLoaded(new ArrayList());
            }
            return;
        }
        this.requester.load(url, new StickersResponseHandler(this.listener));
    }
}
