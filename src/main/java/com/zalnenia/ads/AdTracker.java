package com.zalnenia.ads;

/**
 * Reports what the user did with an ad to the ads service: the core marks the ad rendered, opened
 * or viewed, which the feed reads back (an unrendered ad is placed next, an opened one leaves it).
 */
public final class AdTracker {
    private final AdService service;

    AdTracker(final AdService service) {
        this.service = service;
    }

    public void track(final Ad ad, final AdEvent event, final AdFormat placement) {
        Request request = new Request("adEvent") {
        };
        request.put("id", ad.id);
        request.put("event", event.name());
        request.put("placement", placement.name());
        service.sendRequest(request);
    }
}
