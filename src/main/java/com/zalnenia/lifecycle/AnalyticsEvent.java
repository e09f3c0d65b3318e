package com.zalnenia.lifecycle;

/**
 * The names of the store's click events.
 */
public enum AnalyticsEvent {
    StoreStickerPackActionClickEvent,
    StoreVGActionClickEvent,
    StoreBannerActionClickEvent
}
