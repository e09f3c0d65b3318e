/*
 * Stand-in for the app store's billing service and its purchase screen, not the service: it
 * answers unpaid. Asked to buy, it charges nothing, so its purchase screen finishes cancelled and
 * no purchase is made; the account has no way to pay set up. Only a subclass among the tests may
 * charge (use() puts it in the service's place). The purchases it made are kept by purchase token,
 * for the owned-purchases query and for the core stand-in, which validates a purchase only against
 * them.
 */
package com.zalnenia.payment.billing.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingService {
    /** Extras of a finished purchase: the purchase JSON and the store's signature of it. */
    public static final String PURCHASE_DATA = "purchaseData";
    public static final String SIGNATURE = "dataSignature";
    private static BillingService service = new BillingService();
    private static final Map<String, String> purchases = new LinkedHashMap<String, String>();

    protected BillingService() {
    }

    public static BillingService get() {
        return service;
    }

    /** Puts a subclass in the service's place; null puts the unpaid service back. */
    protected static void use(BillingService replacement) {
        service = replacement != null ? replacement : new BillingService();
    }

    /** Whether the account has a way to pay set up: not with this service. */
    public boolean hasPaymentMethod() {
        return false;
    }

    /** Charges the account for the product: this service never does. */
    protected boolean charge(String productId) {
        return false;
    }

    /** The JSON of the purchase made under this token, or null when there is none. */
    public static String purchase(String token) {
        return purchases.get(token);
    }

    /** The JSON of every purchase made. */
    public static List<String> ownedPurchases() {
        return new ArrayList<String>(purchases.values());
    }

    /** The purchase screen for the product; the account tag is kept with the purchase. */
    public static Intent buyIntent(Context context, String productId, String accountTag) {
        return new Intent(context, PurchaseScreen.class).putExtra("productId", productId)
                .putExtra("developerPayload", accountTag);
    }

    private String buy(String productId, String accountTag) throws JSONException {
        if (!charge(productId)) {
            return null;
        }
        String token = UUID.randomUUID().toString();
        String json = new JSONObject().put("orderId", "order." + token).put("productId", productId)
                .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                .put("developerPayload", accountTag).put("purchaseToken", token).toString();
        purchases.put(token, json);
        return json;
    }

    /** Buys the product its intent names and finishes: OK with the purchase, or cancelled. */
    public static final class PurchaseScreen extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            String json = null;
            try {
                json = service.buy(getIntent().getStringExtra("productId"), getIntent().getStringExtra("developerPayload"));
            } catch (JSONException e) {
                json = null;
            }
            if (json == null) {
                setResult(RESULT_CANCELED);
            } else {
                setResult(RESULT_OK, new Intent().putExtra(PURCHASE_DATA, json).putExtra(SIGNATURE, ""));
            }
            finish();
        }
    }
}
