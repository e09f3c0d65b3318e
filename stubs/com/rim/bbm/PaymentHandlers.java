/*
 * Stand-in for the messaging core service, continued: payments. The payment configuration is the
 * one the network brought: the element of the "paymentConfiguration" list (delivered as the server
 * would send it), or an empty response when there is none. A purchase validates only when the app
 * store's billing stand-in made it: the purchase JSON sent must be the one that store keeps under
 * the purchase's token. A validated purchase is granted: it joins the "purchase" list. Failed
 * carrier-billing transactions that the app reports are kept in "failedPurchase".
 */
package com.rim.bbm;

import com.zalnenia.payment.billing.google.BillingService;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class PaymentHandlers {
    private PaymentHandlers() {
    }

    static void install(final BbmCore core) {
        core.key("purchase", "purchaseToken");
        core.key("failedPurchase", "transacationid");
        core.on("paymentConfigurationRequest", data -> {
            List<JSONObject> configs = core.list("paymentConfiguration");
            core.answer("paymentConfigurationResponse",
                    new JSONObject().put("response", configs.isEmpty() ? "" : configs.get(0).toString()));
        });
        core.on("validatePurchase", data -> {
            String made = storePurchase(data.getString("sku"));
            if (made != null) {
                core.add("purchase", new JSONObject(made));
            }
            core.answer("validatePurchaseResponse", new JSONObject().put("requestId", data.optString("requestId"))
                    .put("valid", made != null).put("message", made != null ? "" : "The store made no such purchase."));
        });
        core.on("failedpurchasetrans", data -> core.add("failedPurchase", data));
    }

    /** The purchase as the store made it, when the one to validate is that; else null. */
    private static String storePurchase(String paymentToken) {
        try {
            String json = new JSONObject(paymentToken).getString("purchase");
            String made = BillingService.purchase(new JSONObject(json).getString("purchaseToken"));
            return json.equals(made) ? made : null;
        } catch (JSONException e) {
            return null;
        }
    }
}
