package com.zalnenia.ads;

/**
 * What the user did with an ad, as reported to the ads service (SponsoredPostManager.tracker).
 */
public enum AdEvent {
    Rendered,
    Browsed,
    Opened,
    Viewed
}
