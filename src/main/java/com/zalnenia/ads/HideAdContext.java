/*
 * Contexts in which an ad can be hidden; toString gives the label HideAdRequest sends, empty for
 * Unspecified.
 */
package com.zalnenia.ads;

/**
 * @exclude
 */
public enum HideAdContext {
    Banner("Banner"),
    Interstitial("Interstitial"),
    Unspecified("");

    private final String label;

    private HideAdContext(final String label) {
        this.label = label;
    }

    @Override
    public final String toString() {
        return this.label;
    }
}
