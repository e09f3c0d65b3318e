/*
 * Holds a LocalPin whose pin callers set and then push with sync(). sync() wraps the pin as a
 * {"name":"localPin","value":pin} element and sends it through the model as a change of the
 * "global" list.
 */
package com.zalnenia.data;

import com.zalnenia.Logger;

import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/** Keeps the local PIN setting: target.pin is the value, target.sync() writes it to the "localPin" global. */
final class SyncHelper {
    final LocalPin target;

    SyncHelper(BbmdsModel model, byte unused) {
        this.target = new LocalPin(model);
    }

    static final class LocalPin {
        private final BbmdsModel model;
        /**
         * Sent as it stands, so a sync() before any pin is set sends the empty default.
         */
        String pin = "";

        LocalPin(BbmdsModel model) {
            this.model = model;
        }

        void sync() {
            try {
                JSONObject global = new JSONObject().put("name", "localPin").put("value", this.pin);
                this.model.send(ConversationRequests.createListChange(Collections.singletonList(global), "global"));
            } catch (JSONException e) {
                // A JSON error is logged and nothing is sent, so sync() does not throw for it.
                Logger.error(e);
            }
        }
    }
}
