package com.zalnenia.ads;

/**
 * The kind of ad, as the core sends it in the "type" field. toString gives the text that
 * fromString reads back; text it does not know gives Unspecified.
 */
public enum AdType {
    Unspecified(""),
    Post("Post"),
    Invite("Invite");

    private final String label;

    private AdType(final String label) {
        this.label = label;
    }

    public static AdType fromString(final String text) {
        for (AdType type : values()) {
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
