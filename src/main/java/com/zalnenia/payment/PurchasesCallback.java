/*
 * Receives the purchases that remain after server validation; the list is empty when none were
 * given.
 */
package com.zalnenia.payment;

import com.zalnenia.payment.billing.common.Purchase;

import java.util.List;

public interface PurchasesCallback {
    void onPurchasesValidated(List<Purchase> validatedPurchases);
}
