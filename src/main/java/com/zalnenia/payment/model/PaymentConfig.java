/*
 * Holds the server's payment configuration. parse reads the version, cache fields and hosted URL,
 * then looks up the device's network operator in the enabled-carrier list to decide whether
 * carrier billing is enabled. disabled() builds a config whose version is unset, so available is
 * false.
 */
package com.zalnenia.payment.model;

import android.content.Context;

import com.zalnenia.Logger;
import com.zalnenia.util.TelephonyUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents the server configuration of payment partner
 *
 */
public final class PaymentConfig {
    
    /**
     * Marks version and cache fields that were never received; available depends on the version
     * differing from it.
     */
    private static int unset = -1;
    
    public boolean enabled;

    public boolean available;
    public String bangoHostedUrl;
    
    private int cachedVersion;
    private long cacheDuration;
    private int version;
    private EnabledCarrier carrierInfo;

    /**
     * Returns null when the JSON is malformed or a required key is missing, because the
     * JSONException is caught here.
     */
    public static PaymentConfig parse(String tmpConfig, Context context, Store groupSet) {
        PaymentConfig paymentConfig = null;
        try {
            JSONObject PaymentConfigJson = new JSONObject(tmpConfig);
            int tmpVersion = PaymentConfigJson.getInt("version");
            Long tmpCacheDuration = PaymentConfigJson.getLong("cacheduration");
            int tmpCachedVersion = PaymentConfigJson.getInt("cachedversion");
            String tmpBangoHostedUrl = PaymentConfigJson.getString("bangohostedurl");
            
            JSONObject tmpCarrierBillingInfoJSON = PaymentConfigJson.getJSONObject("carrierbillinginfo");
            boolean enabled = false;
            EnabledCarrier tmpEnabledCarrier = null;
            if (tmpCarrierBillingInfoJSON != null) {
                String carrierName = TelephonyUtils.getCurrentMccMnc(context);
                
                String carrierCode = null;
                // Colons are stripped from the operator string before it is used as a carrier
                // code.
                carrierCode = carrierName.replace(":", "");
                
                if (carrierCode != null && !carrierCode.isEmpty()) {
                    // The store name is prefixed to the carrier code. For example, GOOG with
                    // operator "123:45" gives "GOOG12345", which must equal an entry's "id".
                    String fullCode = groupSet.toString() + carrierCode;
                    JSONArray tmpEnabledCarriers = tmpCarrierBillingInfoJSON.getJSONArray("enabledcarriers");
                    for (int i = 0; i < tmpEnabledCarriers.length(); i++) {
                        String carrierId = tmpEnabledCarriers.getJSONObject(i).getString("id");
                        // The first matching entry wins; with no match, enabled stays false and
                        // carrierInfo stays null.
                        if (carrierId != null && carrierId.equals(fullCode)) {
                            tmpEnabledCarrier = EnabledCarrier.fromJson(tmpEnabledCarriers.getJSONObject(i));
                            enabled = true;
                            break;
                        }
                    }
                }
            }

            // enabled is true whenever a matching id was found, even if that entry's own
            // "subenabled" flag is not "Y".
            paymentConfig = new PaymentConfig(enabled,
                    tmpVersion,
                    tmpCacheDuration,
                    tmpCachedVersion,
                    tmpBangoHostedUrl,
                    tmpEnabledCarrier);
        } catch (JSONException e) {
            Logger.error("Parsing PaymentConfig failed.");
        }
        return paymentConfig;
    }

    /**
     * All numbers are set to unset, so available becomes false.
     */
    public static PaymentConfig disabled() {
        return new PaymentConfig(false, unset, unset, unset, "", null);
    }

    private PaymentConfig(boolean enabled, int version, long duration, int cachedVersion,
                          String bangoHostedUrl, EnabledCarrier enabledCarrier) {
        this.enabled = enabled;
        this.version = version;
        this.cacheDuration = duration;
        this.cachedVersion = cachedVersion;
        this.bangoHostedUrl = bangoHostedUrl;
        this.available = (version != unset);
        this.carrierInfo = enabledCarrier;
    }
}
