/*
 * Stand-in for the messaging core service, continued: the ads service's requests. The ad server is
 * not rebuilt: the core keeps the "ad" list it was given (deliver("ad", ...), as the network would
 * bring ads) and applies the app's ads requests to it: hiding an ad, blocking a sponsor, clearing
 * expired ads, the ad events, the device properties, and the time of the last ad request.
 */
package com.rim.bbm;

import org.json.JSONException;
import org.json.JSONObject;

final class AdHandlers {
    private AdHandlers() {
    }

    static void install(final BbmCore core) {
        core.on("hideAd", data -> {
            core.remove("ad", new JSONObject().put("id", data.getString("id")));
            core.add("hiddenAd", data);
        });
        core.on("blockSponsor", data -> {
            for (JSONObject ad : core.list("ad")) {
                if (ad.optString("sponsorName").equals(data.getString("id"))) {
                    core.remove("ad", ad);
                }
            }
            core.add("blockedSponsor", data);
        });
        core.on("clearExpiredAds", data -> {
            for (JSONObject ad : core.list("ad")) {
                String expiry = ad.optString("expiryTime");
                if (!expiry.isEmpty() && Long.parseLong(expiry) != 0 && Long.parseLong(expiry) < System.currentTimeMillis()) {
                    core.remove("ad", ad);
                }
            }
        });
        // Rendered, Opened and Viewed set the ad's isRendered, isOpened and isViewed.
        core.on("adEvent", data -> {
            String event = data.getString("event");
            if (core.get("ad", data.getString("id")) != null && !event.equals("Browsed")) {
                core.change("ad", new JSONObject().put("id", data.getString("id")).put("is" + event, true));
            }
        });
        core.on("deviceProperties", data -> core.change("deviceProperties", data.put("id", "device")));
        core.on("requestAds", data -> lastRequest(core));
        core.on("prefetchAd", data -> lastRequest(core));
    }

    private static void lastRequest(BbmCore core) throws JSONException {
        core.change("global", new JSONObject().put("name", "lastRequestedAd").put("value", System.currentTimeMillis()));
    }
}
