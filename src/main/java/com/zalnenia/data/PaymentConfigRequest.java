package com.zalnenia.data;

/** Asks for the payment configuration; the core answers "paymentConfigurationResponse". */
public class PaymentConfigRequest extends ConversationRequest {
    public PaymentConfigRequest() {
        super("paymentConfigurationRequest");
    }
}
