/*
 * Request carrying only the clearExpiredAds name, with no parameters added.
 */
package com.zalnenia.ads;

public final class ClearExpiredAdsRequest extends Request {
	public ClearExpiredAdsRequest() {
		super("clearExpiredAds");
	}
}
