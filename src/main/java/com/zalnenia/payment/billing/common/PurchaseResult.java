package com.zalnenia.payment.billing.common;

/**
 * The server's answer to one validatePurchase request: whether the purchase is valid, and why not.
 */
public final class PurchaseResult {
    public final boolean valid;
    public final String message;

    public PurchaseResult(final boolean valid, final String message) {
        this.valid = valid;
        this.message = message;
    }
}
