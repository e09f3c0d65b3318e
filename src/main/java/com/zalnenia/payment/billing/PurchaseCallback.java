package com.zalnenia.payment.billing;

import com.zalnenia.payment.billing.common.Purchase;

/**
 * Receives the result of a purchase.
 */
public interface PurchaseCallback {

	public void onPurchaseResult(boolean success, Purchase purchase);
}
