package com.zalnenia.data;

/** How an invite or payment request is delivered. */
public enum PaymentMethod {
    Unspecified,
    Email;

    /** The constant of that name, ignoring case; Unspecified for any other text. */
    public static PaymentMethod fromString(String name) {
        for (PaymentMethod value : values()) {
            if (value.name().equalsIgnoreCase(name)) {
                return value;
            }
        }
        return Unspecified;
    }
}
