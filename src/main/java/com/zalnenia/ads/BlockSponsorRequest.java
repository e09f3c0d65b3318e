package com.zalnenia.ads;

/**
 * @exclude
 *          <p/>
 *          A request for blocking a sponsor in the context provided.
 */
public final class BlockSponsorRequest extends Request {

    /**
     * Package-private, so only code in this package can build this request.
     */
    BlockSponsorRequest(final BlockSponsorContext context, final String sponsorId) {
        super("blockSponsor");
        this.put("context", context.toString());
        this.put("id", sponsorId);
    }
}
