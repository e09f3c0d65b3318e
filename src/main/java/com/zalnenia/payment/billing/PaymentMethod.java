package com.zalnenia.payment.billing;

/**
 * Represents a payment method used for a purchase (Google Play or Carrier Billing).
 */
public enum PaymentMethod {

  UNKNOWN_METHOD(8000),
  GOOGLE_PLAY_METHOD(8001),
  CARRIER_BILLING_METHOD(8002);

  public final int code;

  private PaymentMethod(final int code) {
    this.code = code;
  }

  public static PaymentMethod fromCode(final int code) {

    switch (code) {
      case 8001:
        return GOOGLE_PLAY_METHOD;
      case 8002:
        return CARRIER_BILLING_METHOD;
      default:
        return UNKNOWN_METHOD;

    }
  }
}
