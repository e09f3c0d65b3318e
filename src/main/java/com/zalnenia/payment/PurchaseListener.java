package com.zalnenia.payment;

import com.zalnenia.util.TriState;

/**
 * Observes the purchase or restore state of a payment manager.
 */
public interface PurchaseListener {
    void onStateChanged(TriState state);
}
