/*
 * Turns the HTTP reply of the apps request into VirtualGoodCollection objects and hands the list
 * to the listener. Transport errors, a null body, a body that reads as null and a JSONException
 * all end in an empty list, never null. For a non-empty list it also derives a fetch period from
 * the X-BBM-Goods-Refresh header and finds the largest publish time. It stores both through
 * ServerRequestBase.savePrefs before notifying the listener.
 */
package com.zalnenia.network.fetch;

import com.zalnenia.Logger;
import com.zalnenia.payment.model.VirtualGoodCollection;
import com.zalnenia.util.HttpCallback;
import com.zalnenia.util.StreamUtil;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class AppsResponseHandler implements HttpCallback {
    final AppsListener listener;

    AppsResponseHandler(AppsListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onError(Exception e) {
        if (this.listener != null) {
            this.listener.onAppsLoaded(new ArrayList());
        }
    }

    @Override
    public final void onResponse(byte[] incomingData, Map<String, List<String>> headerFields) {
        if (incomingData == null) {
            if (this.listener != null) {
                this.listener.onAppsLoaded(new ArrayList());
            }
            return;
        }
        // Stays null when readString returns null, and the emptiness check below then turns that
        // into an empty list.
        List<VirtualGoodCollection> vgCollectionList = null;
        String response = StreamUtil.readString(new ByteArrayInputStream(incomingData));
        if (response != null) {
            try {
                Logger.debug(response, AppsFetcher.class);
                vgCollectionList = VirtualGoodCollection.parseList(new JSONObject(response));
            } catch (JSONException e) {
                Logger.error(e);
                Logger.error(AppsFetcher.TAG + " Could not parse apps");
                if (this.listener != null) {
                    this.listener.onAppsLoaded(new ArrayList());
                    return;
                }
                return;
            }
        }
        // These defaults are only saved in the non-empty branch, so an empty result saves nothing.
        long newestPublishTime = 0;
        long fetchPeriod = 604800000L;
        if (vgCollectionList == null || vgCollectionList.size() <= 0) {
            vgCollectionList = new ArrayList();
        } else {
            // the refresh header is in minutes; the period falls back to one week and is at least one hour
            List<String> refreshList = (List) headerFields.get("X-BBM-Goods-Refresh");
            if (refreshList == null || refreshList.size() <= 0) {
                Logger.info("APPS: X-BBM-Goods-Refresh header not found");
            } else {
                try {
                    long minutes = Long.valueOf(refreshList.get(0)).longValue();
                    // For example, a header of 30 gives 1,800,000 ms, which is raised to 3,600,000
                    // below, while 120 gives 7,200,000 and is kept.
                    fetchPeriod = 60000 * minutes;
                    Logger.info("APPS: X-BBM-Goods-Refresh: " + minutes);
                    // Zero or negative minutes, or a product that overflows to a negative value,
                    // fall back to the weekly default.
                    if (fetchPeriod < 1) {
                        fetchPeriod = 604800000L;
                    } else if (fetchPeriod < 3600000) {
                        fetchPeriod = 3600000;
                    }
                } catch (NumberFormatException e) {
                    Logger.error("long parse error: " + e);
                    // A non-numeric header value also falls back to the weekly default, and the
                    // fetch still succeeds.
                    fetchPeriod = 604800000L;
                }
            }
            // Keeps the largest numeric publishTime. Entries whose publishTime does not parse as a
            // long are logged and skipped, so the value stays 0 if none parse.
            Iterator iterator = vgCollectionList.iterator();
            while (iterator.hasNext()) {
                VirtualGoodCollection app = (VirtualGoodCollection) iterator.next();
                try {
                    long publishTime = Long.valueOf(app.publishTime).longValue();
                    if (publishTime > newestPublishTime) {
                        newestPublishTime = publishTime;
                    }
                } catch (NumberFormatException e) {
                    Logger.error("long parse error: " + e);
                }
            }
            Logger.info("APPS: PREF_APPS_NEWEST_PUBLISH_TIME " + newestPublishTime);
            // Saves the period and the newest publish time together, and only for a non-empty
            // list.
            ServerRequestBase.savePrefs("apps_fetch_period", fetchPeriod, "apps_newest_publish_time", newestPublishTime);
        }
        // Every path that reaches this call passes a non-null list.
        if (this.listener != null) {
            this.listener.onAppsLoaded(vgCollectionList);
        }
    }
}
