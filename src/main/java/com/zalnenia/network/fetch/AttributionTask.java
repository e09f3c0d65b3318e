/*
 * Sends the attribution request once AttributionUrlTask has built its URL. The reply is only
 * logged through ResponseLogger, and nothing is sent when no URL could be built.
 */
package com.zalnenia.network.fetch;

import android.content.Context;

import com.zalnenia.payment.model.StoreItem;
import com.zalnenia.util.HttpLoader;

import java.net.URL;

final class AttributionTask extends AttributionUrlTask {
    final HttpLoader requester;

    AttributionTask(Context context, StoreItem configItem, HttpLoader requester) {
        super(context, configItem);
        this.requester = requester;
    }

    @Override
    protected final void onPostExecute(Object result) {
        URL url = (URL) result;
        if (url != null) {
            this.requester.load(url, new ResponseLogger());
        }
    }
}
