/*
 * Starts an attribution request. It first captures a WebView's settings so that the background
 * task can read the user agent, then runs an AttributionTask for the given config.
 */
package com.zalnenia.network.fetch;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zalnenia.payment.model.StoreItem;
import com.zalnenia.util.HttpLoader;

public class AttributionLoader {
    private static final String TAG = AttributionLoader.class.getSimpleName();
    /**
     * Read by AttributionUrlTask in the background and replaced on each loadAttribution call.
     */
    static WebSettings settings;

    public static void loadAttribution(Context context, HttpLoader requester, StoreItem configItem) {
        settings = new WebView(context).getSettings();
        AttributionTask task = new AttributionTask(context, configItem, requester);
        task.execute();
    }
}
