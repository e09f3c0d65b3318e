/*
 * Holds one entry of the server's enabled-carrier list: the store it belongs to and whether it is
 * enabled.
 */
package com.zalnenia.payment.model;

import com.zalnenia.Logger;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public final class EnabledCarrier implements Serializable {

    private Store store;
    private boolean enabled;

    private EnabledCarrier(boolean enabled, Store store) {
        this.enabled = enabled;
        this.store = store;
    }

    /**
     * Returns null when "store" or "subenabled" is missing.
     */
    public static EnabledCarrier fromJson(JSONObject json) {
        EnabledCarrier model = null;
        try {
            Store store = Store.fromCode(json.getString("store"));
            // Enabled only when the value is exactly "Y"; any other text, including "y", means
            // disabled.
            boolean enabled = json.getString("subenabled").toString().compareTo("Y") == 0;
            model = new EnabledCarrier(enabled, store);
        } catch (JSONException e) {
            Logger.error("Parsing EnabledCarrierInfo failed.");
        }
        return model;
    }
}
