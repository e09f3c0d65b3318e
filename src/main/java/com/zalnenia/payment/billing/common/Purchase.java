package com.zalnenia.payment.billing.common;

import com.zalnenia.payment.billing.MethodProvider;
import com.zalnenia.payment.billing.PaymentMethod;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the store reported it: the original JSON (its product id and the account tag
 * it was made under), the payment token and the store's signature. An app-store purchase unless a
 * subclass says otherwise.
 */
public class Purchase implements MethodProvider {
    public final String json;
    public final String paymentToken;
    public final String signature;
    public final String productId;
    /** The hash of the account id the purchase was made for. */
    public final String accountTag;

    public Purchase(final String json, final String paymentToken, final String signature) throws JSONException {
        this.json = json;
        this.paymentToken = paymentToken;
        this.signature = signature;
        final JSONObject purchase = new JSONObject(json);
        this.productId = purchase.optString("productId");
        this.accountTag = purchase.optString("developerPayload");
    }

    @Override
    public PaymentMethod getMethod() {
        return PaymentMethod.GOOGLE_PLAY_METHOD;
    }
}
