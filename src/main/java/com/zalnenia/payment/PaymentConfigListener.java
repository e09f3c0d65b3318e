/*
 * Handles the server's payment configuration reply. It parses the "response" string into a
 * PaymentConfig for the Google Play store and stores it on PaymentController, then unregisters
 * itself, so only the first matching reply is used.
 */
package com.zalnenia.payment;

import com.zalnenia.Logger;
import com.zalnenia.protocol.PartnerRequest;
import com.zalnenia.protocol.ProtocolMessage;
import com.zalnenia.payment.model.PaymentConfig;
import com.zalnenia.payment.model.Store;

import org.json.JSONException;
import org.json.JSONObject;

final class PaymentConfigListener implements PartnerRequest {
    public PaymentConfigListener() { }

    @Override
    public final void onReset() {
        // Not implemented
    }

    @Override
    public final void onMessage(ProtocolMessage message) {
        // Other message types pass through untouched, and the listener stays registered until this
        // type arrives.
        if (message.type.equals("paymentConfigurationResponse")) {
            JSONObject body = message.data;
            if (body.has("response")) {
                try {
                    // An empty or missing response keeps the previous config, which is normally
                    // the disabled default set by the controller.
                    if (body.getString("response").length() > 0) {
                        PaymentController.paymentConfig = PaymentConfig.parse(body.getString("response"),
                                PaymentController.context, Store.GOOG);
                    } else {
                        Logger.warn("paymentConfigurationResponse received with empty response body.");
                    }
                } catch (JSONException e) {
                    Logger.error(e);
                }
            } else {
                Logger.warn("paymentConfigurationResponse received with no response body.");
            }
            
            // Done with this response, so unregister
            PaymentController.app.connection.dispatcher.removeListener(PaymentController.configResponseListener);
            PaymentController.configResponseListener = null;
        }
    }
}
