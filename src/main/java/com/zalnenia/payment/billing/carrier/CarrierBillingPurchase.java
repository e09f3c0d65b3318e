/*
 * Purchase subtype for carrier billing. Its public, mutable fields are filled in by
 * CarrierBillingManager from the activity result, alongside the JSON, token and signature handed
 * to Purchase. getMethod always reports CARRIER_BILLING_METHOD.
 */
package com.zalnenia.payment.billing.carrier;

import com.zalnenia.payment.billing.PaymentMethod;
import com.zalnenia.payment.billing.common.Purchase;

import org.json.JSONException;

public final class CarrierBillingPurchase extends Purchase {

  public String contentId;

  public String userId;

  public String transactionType;

  public String transactionId;

  public String price;

  public String purchaseState;

  public String sku;

  public CarrierBillingPurchase(final String json, final String paymentToken, final String signature) throws JSONException {
    super(json, paymentToken, signature);
  }
  
  @Override
  public PaymentMethod getMethod() {
    return PaymentMethod.CARRIER_BILLING_METHOD;
  }
}
