/*
 * Parses the sticker list reply into StickerPackItem objects and passes the list to the listener.
 * Transport errors, a null body and any throwable raised while parsing all deliver an empty list.
 * For a non-empty list it turns the X-BBM-Goods-Refresh header into a fetch period and finds the
 * newest publish time. It saves both under the stickers keys through ServerRequestBase.savePrefs
 * before notifying the listener.
 */
package com.zalnenia.network.fetch;

import com.zalnenia.Logger;
import com.zalnenia.payment.model.StickerPackItem;
import com.zalnenia.util.HttpCallback;
import com.zalnenia.util.StreamUtil;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class StickersResponseHandler implements HttpCallback {
    final StickersListener listener;

    StickersResponseHandler(StickersListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onError(Exception e) {
        if (this.listener != null) {
            this.listener.onStickersLoaded(new ArrayList());
        }
    }

    @Override
    public final void onResponse(byte[] incomingData, Map<String, List<String>> headerFields) {
        if (incomingData == null) {
            if (this.listener != null) {
                this.listener.onStickersLoaded(new ArrayList());
            }
            return;
        }
        // Stays null when readString returns null, and in that case the null is passed to the
        // listener as it is.
        List<StickerPackItem> stickerPacks = null;
        String response = StreamUtil.readString(new ByteArrayInputStream(incomingData));
        if (response != null) {
            try {
                stickerPacks = StickerPackItem.parseList(new JSONObject(response));
            } catch (JSONException e) {
                Logger.error(e);
                Logger.error(StickersFetcher.TAG + " Could not parse sticker packs");
                if (this.listener != null) {
                    this.listener.onStickersLoaded(new ArrayList());
                    return;
                }
                return;
            } catch (Throwable t) {
                Logger.error(StickersFetcher.TAG + " Could not parse sticker packs");
                if (this.listener != null) {
                    this.listener.onStickersLoaded(new ArrayList());
                }
                return;
            }
        }
        if (!(stickerPacks == null || stickerPacks.size() <= 0)) {
            // the refresh header is in minutes; the period falls back to one week and is at least one hour
            List<String> refreshList = (List) headerFields.get("X-BBM-Goods-Refresh");
            long fetchPeriod = 604800000L;
            if (refreshList == null || refreshList.size() <= 0) {
                Logger.info("STICKERS: X-BBM-Goods-Refresh header not found");
            } else {
                try {
                    long minutes = Long.valueOf(refreshList.get(0)).longValue();
                    // For example, a header of 45 gives 2,700,000 ms, which is raised to one hour,
                    // and 1440 gives 86,400,000 ms, one day. A header of 0 or -3 gives one week.
                    fetchPeriod = 60000 * minutes;
                    Logger.info("STICKERS: X-BBM-Goods-Refresh: " + minutes);
                    if (fetchPeriod < 1) {
                        fetchPeriod = 604800000L;
                    } else if (fetchPeriod < 3600000) {
                        fetchPeriod = 3600000;
                    }
                } catch (NumberFormatException e) {
                    Logger.error("long parse error: " + e);
                    // A non-numeric header value falls back to one week and does not stop the
                    // save.
                    fetchPeriod = 604800000L;
                }
            }
            long newestPublishTime = 0;
            // Packs whose publishTime does not parse are skipped, so the saved value is 0 if none
            // parse.
            for (StickerPackItem pack : stickerPacks) {
                try {
                    long publishTime = Long.valueOf(pack.publishTime).longValue();
                    if (publishTime > newestPublishTime) {
                        newestPublishTime = publishTime;
                    }
                } catch (NumberFormatException e) {
                    Logger.error("long parse error: " + e);
                }
            }
            Logger.info("STICKERS: PREF_STICKERS_NEWEST_PUBLISH_TIME " + newestPublishTime);
            // Written only for a non-empty list; an empty or null list reaches the listener
            // without any save.
            ServerRequestBase.savePrefs("stickers_fetch_period", fetchPeriod, "stickers_newest_publish_time", newestPublishTime);
        }
        if (this.listener != null) {
            this.listener.onStickersLoaded(stickerPacks);
        }
    }
}
