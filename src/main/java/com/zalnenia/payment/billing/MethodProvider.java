package com.zalnenia.payment.billing;

public interface MethodProvider {

  /**
   * @return Returns the payment method associated with the purchase result
   */
  PaymentMethod getMethod();

}
