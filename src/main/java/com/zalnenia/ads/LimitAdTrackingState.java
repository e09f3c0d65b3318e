/*
 * Advertising-tracking states chosen by the device properties task; toString gives the label it
 * sends, and Unspecified's label is empty.
 */
package com.zalnenia.ads;

/**
 * @exclude
 */
public enum LimitAdTrackingState {
    Unavailable("Unavailable"),
    LimitAdTracking("LimitAdTracking"),
    AllowAdTracking("AllowAdTracking"),
    Unspecified("");

    private final String label;

    private LimitAdTrackingState(final String label) {
        this.label = label;
    }

    @Override
    public final String toString() {
        return this.label;
    }
}
