/*
 * Store codes from the server; any code other than "GOOG" or "AMZN" maps to UNKW. The constant
 * names are also used as the prefix of carrier ids in PaymentConfig.
 */
package com.zalnenia.payment.model;

public enum Store {
    UNKW(),
    GOOG(),
    AMZN();

    public static Store fromCode(String code) {
        return code.equals("GOOG") ? GOOG :
               code.equals("AMZN") ? AMZN :
               UNKW;
    }
}
