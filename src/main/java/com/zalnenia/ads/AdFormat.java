package com.zalnenia.ads;

/**
 * Where an ad was shown: in the feed (Banner) or full screen (Interstitial), as in HideAdContext.
 */
public enum AdFormat {
    Banner,
    Interstitial
}
