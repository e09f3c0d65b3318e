/*
 * Parses the store home reply into a StoreHome and ends every path by calling the listener when
 * one is set. The listener gets null for a missing body, a parse failure or a network error, and
 * the parsed store otherwise. Before reporting a store, it derives the refresh period from a
 * response header and the newest publish time across sticker packs and apps, and passes both to
 * savePrefs.
 */
package com.zalnenia.network.fetch;

import android.text.format.DateUtils;

import com.zalnenia.Logger;
import com.zalnenia.payment.model.StickerPackItem;
import com.zalnenia.payment.model.StoreHome;
import com.zalnenia.payment.model.VirtualGoodCollection;
import com.zalnenia.util.HttpCallback;
import com.zalnenia.util.StreamUtil;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class StoreResponseHandler implements HttpCallback {
	final AttributionCallback listener;

	StoreResponseHandler(final AttributionCallback listener) {
		this.listener = listener;
	}
	
	@Override public final void onResponse(final byte[] response, final Map<String, List<String>> headerMap) {
		if (response == null) {
			if (listener != null) {
				listener.onResult(null);
			}
			return;
		}

		StoreHome store = null;
		// If the body cannot be read as a string, the parse block is skipped, store stays null and
		// the final listener call passes null.
		final String jsonStr = StreamUtil.readString(new ByteArrayInputStream(response));

		if (jsonStr != null) {
			try {
				final JSONObject jsonObject = new JSONObject(jsonStr);
				store = new StoreHome().parse(jsonObject);
			}
			catch (JSONException ex) {
				Logger.error(ex);
			}
			catch (Throwable ex) {
				Logger.error(StoreFetcher.TAG + " Could not parse home page content");
				if (listener != null) {
					listener.onResult(null);
				}
        return;
      }
			if (store == null) {
				Logger.error(StoreFetcher.TAG + " Could not parse home page content");
				if (listener != null) {
					listener.onResult(null);
				}
				return;
			}
		}
		
		if (store != null) {
			// The header gives minutes. For example, "30" gives 1800000 ms, which is raised to one
			// hour; "0" or a negative value gives a week; text that is not a number keeps the
			// one-week default.
			long refreshTime = DateUtils.WEEK_IN_MILLIS; // 1 week is the default
			// The header map is queried with this exact key string, so a header delivered in a
			// different letter case is not found.
			final List<String> refreshPeriod = headerMap.get("X-BBM-Goods-Refresh");
			if (refreshPeriod != null && refreshPeriod.size() > 0) {
				try {
					final long refreshPeriodMinutes = Long.valueOf(refreshPeriod.get(0));
					refreshTime = DateUtils.MINUTE_IN_MILLIS * refreshPeriodMinutes;
					Logger.debug("STORE: X-BBM-Goods-Refresh: " + refreshPeriodMinutes);

					if (refreshTime < 1) {
						refreshTime = DateUtils.WEEK_IN_MILLIS;
					}
					else if (refreshTime < DateUtils.HOUR_IN_MILLIS){ // don't refresh too often
						refreshTime = DateUtils.HOUR_IN_MILLIS;
					}
				} catch (NumberFormatException ex) {
					Logger.error("long parse error: " + ex);
				}
			}
			else {
				Logger.debug("STORE: X-BBM-Goods-Refresh header not found");
			}
      // Takes the largest publish time across sticker packs and apps. Entries that are not numbers
      // are skipped, and the result stays 0 when none parse.
      long newestPublishTime = 0;
      for (final StickerPackItem pack : store.stickerPacks) {
        try {
          final long time = Long.valueOf(pack.publishTime);
          if (time > newestPublishTime) {
            newestPublishTime = time;
          }
        } catch (NumberFormatException ex) {
          Logger.error("long parse error: " + ex);
        }
      }
      for (final VirtualGoodCollection virtualGoodCollection : store.apps) {
        try {
          final long time = Long.valueOf(virtualGoodCollection.publishTime);
          if (time > newestPublishTime) {
            newestPublishTime = time;
          }
        } catch (NumberFormatException ex) {
          Logger.error("long parse error: " + ex);
        }
      }
			Logger.debug("STORE: PREF_STORE_NEWEST_PUBLISH_TIME " + newestPublishTime);
			
			// savePrefs writes only when either value differs from what is already stored.
			ServerRequestBase.savePrefs("store_fetch_period", refreshTime, "store_newest_publish_time", newestPublishTime);
		}

		if (listener != null) {
			listener.onResult(store);
		}
	}

	/**
	 * A failed request is reported the same way as an unreadable reply: the listener receives
	 * null.
	 */
	@Override public final void onError(final Exception e) {
		if (listener != null) {
			listener.onResult(null);
		}
	}
}
