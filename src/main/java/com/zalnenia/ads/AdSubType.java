package com.zalnenia.ads;

/**
 * The sub-kind of ad ("subType"): Display shows the sponsor image and a call to action, Channel
 * a channel post. toString gives the text that fromString reads back; unknown text gives
 * Unspecified.
 */
public enum AdSubType {
    Unspecified(""),
    Display("Display"),
    Channel("Channel");

    private final String label;

    private AdSubType(final String label) {
        this.label = label;
    }

    public static AdSubType fromString(final String text) {
        for (AdSubType type : values()) {
            if (type.label.equals(text)) {
                return type;
            }
        }
        return Unspecified;
    }

    @Override
    public final String toString() {
        return this.label;
    }
}
