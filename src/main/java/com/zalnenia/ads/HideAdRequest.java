package com.zalnenia.ads;

/**
 * @exclude
 *          <p/>
 *          A request for hiding an ad in the context provided.
 */
public final class HideAdRequest extends Request {

    /**
     * Public constructor, so code outside this package can build this request.
     */
    public HideAdRequest(final HideAdContext context, final String adId) {
        super("hideAd");
        this.put("context", context.toString());
        this.put("id", adId);
    }
}
