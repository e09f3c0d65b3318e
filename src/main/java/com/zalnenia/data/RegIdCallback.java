package com.zalnenia.data;

import com.zalnenia.protocol.ProtocolMessage;

/**
 * Waits for the core's answer that carries registerPushId's cookie, then completes the future with
 * the local user (already updated from that answer by the store) and is dropped.
 */
final class RegIdCallback implements EntityStore.Callback {
    private final BbmdsModel model;
    private final String cookie;
    private final com.google.common.util.concurrent.SettableFuture<Contact2> result;

    RegIdCallback(BbmdsModel model, String cookie, com.google.common.util.concurrent.SettableFuture<Contact2> result) {
        this.model = model;
        this.cookie = cookie;
        this.result = result;
    }

    @Override
    public boolean onMessage(ProtocolMessage message) {
        if (!this.cookie.equals(message.data.optString("cookie"))) {
            return false;
        }
        this.result.set(this.model.getSelfUser());
        return true;
    }
}
