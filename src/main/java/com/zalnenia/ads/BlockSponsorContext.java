/*
 * Contexts in which a sponsor can be blocked; toString gives the label put into requests, empty
 * for Unspecified.
 */
package com.zalnenia.ads;

/**
 * @exclude
 */
public enum BlockSponsorContext {
    Banner("Banner"),
    Interstitial("Interstitial"),
    Unspecified("");

    private final String label;

    private BlockSponsorContext(final String label) {
        this.label = label;
    }

    @Override
    public final String toString() {
        return this.label;
    }
}
