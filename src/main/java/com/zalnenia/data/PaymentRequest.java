package com.zalnenia.data;

/** An invite or payment request, tagged with the id its reply carries back. */
public class PaymentRequest extends ConversationRequest {
    PaymentRequest(boolean paid, String invite, PaymentMethod method) {
        super("paymentRequest");
        put("paid", paid);
        put("invite", invite);
        put("method", method.name());
    }

    public PaymentRequest forId(String requestId) {
        put("requestId", requestId);
        return this;
    }
}
