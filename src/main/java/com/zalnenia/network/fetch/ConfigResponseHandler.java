/*
 * Turns the HTTP reply of a path fetch into a StoreItem and reports one outcome to the listener
 * for each callback. A FileNotFoundException, a body that does not parse, and a null item all
 * report code 1. Other transport errors and a null body report code 0.
 */
package com.zalnenia.network.fetch;

import com.zalnenia.Logger;
import com.zalnenia.payment.model.StoreItem;
import com.zalnenia.util.HttpCallback;
import com.zalnenia.util.StreamUtil;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class ConfigResponseHandler implements HttpCallback {
    final ConfigListener listener;

    ConfigResponseHandler(ConfigListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onError(Exception e) {
        if (this.listener != null) {
            if (e instanceof FileNotFoundException) {
                this.listener.onError(1);
            } else {
                this.listener.onError(0);
            }
        }
    }

    @Override
    public final void onResponse(byte[] incomingData, Map<String, List<String>> headerFields) {
        if (incomingData == null) {
            if (this.listener != null) {
                this.listener.onError(0);
            }
            return;
        }
        StoreItem item = null;
        String respString = StreamUtil.readString(new ByteArrayInputStream(incomingData));
        if (respString != null) {
            try {
                // A JSONException is logged and leaves item null, which becomes error 1 below; a
                // null returned by fromJson is handled the same way.
                item = new StoreItem().fromJson(new JSONObject(respString));
            } catch (JSONException e) {
                Logger.error(e);
            }
        }
        // With a null listener neither branch calls anything.
        if (item == null && this.listener != null) {
            this.listener.onError(1);
        } else if (this.listener != null) {
            this.listener.onSuccess(item);
        }
    }
}
