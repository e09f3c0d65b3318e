/*
 * Contract for a payment backend, used to drive purchases from an activity. It starts a purchase,
 * routes the activity result back through onActivityResult, restores purchases, and holds
 * listeners, callbacks, purchase type and SKU. State and payment info are reported as a TriState.
 */
package com.zalnenia.payment.billing;

import android.app.Activity;
import android.content.Intent;

import com.zalnenia.payment.PaymentController;
import com.zalnenia.payment.PurchaseListener;
import com.zalnenia.payment.PurchaseType;
import com.zalnenia.payment.PurchasesCallback;
import com.zalnenia.payment.billing.common.Purchase;
import com.zalnenia.payment.billing.common.PurchaseResult;
import com.zalnenia.util.TriState;

import java.util.ArrayList;

/**
 * Interface for classes that have to implement specific logic required to 
 * perform a product purchase.
 */
public interface PaymentManager {
  
  boolean isEnabled();
  
  boolean isActive();
  
  void cancel();
  
  void handlePurchaseResult(String data, PurchaseResult purchaseResult);
  
  void setPurchaseListener(PurchaseListener listener);
  /**
   * The requestCode must come back through onActivityResult. The carrier implementation stores the
   * last argument as its user ID.
   */
  boolean startPurchase(final Activity activity, final String productId, final int requestCode, final PurchaseCallback callback, final String pin);
  
  /**
   * The carrier implementation returns true for every call, whatever the request code.
   */
  boolean onActivityResult(int requestCode, int responseCode, Intent data);

  void restore(Activity activity, boolean freeTrialAvailable, PaymentController paymentController);
  TriState getState();
  void setPurchaseType(PurchaseType type);
  PurchaseListener getListener();
  ArrayList<Purchase> getPurchases();
  void clearPurchases();
  String getPaymentToken(MethodProvider provider, PurchaseType type);
  void addPurchase(String s, Purchase purchase);
  void setSku(String sku);

  /**
   * In the carrier implementation this clears the singleton so that the next getInstance creates a
   * new manager.
   */
  void reset();

  TriState getPaymentInfo();
  void setPurchasesCallback(PurchasesCallback callback);
}
