package com.zalnenia.data;

/** Message2.deliveryState: the ticks of a message. */
public enum DeliveryState {
    Unspecified,
    Pending,
    Sending,
    Sent,
    Delivered,
    Read,
    Failed;

    /** The constant of that name, ignoring case; Unspecified for any other text. */
    public static DeliveryState fromString(String name) {
        for (DeliveryState value : values()) {
            if (value.name().equalsIgnoreCase(name)) {
                return value;
            }
        }
        return Unspecified;
    }
}
