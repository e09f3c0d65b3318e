/*
 * Observer that waits until a chat result stops being pending, then detaches itself from that
 * result and from the model's listener set and completes the future with the preset forceUpdate
 * string.
 */
package com.zalnenia.data;

import com.zalnenia.observable.Observer;
import com.zalnenia.observable.Result;

/** Completes fetchStatus's future with forceUpdate once the chat list is no longer pending, and leaves. */
final class StatusFetchCallback implements Observer {
    private final BbmdsModel model;
    private final Result<Chat> chats;
    private final com.google.common.util.concurrent.SettableFuture<String> result;
    private final String forceUpdate;

    StatusFetchCallback(BbmdsModel model, Result<Chat> chats, com.google.common.util.concurrent.SettableFuture<String> result, String forceUpdate) {
        this.model = model;
        this.chats = chats;
        this.result = result;
        this.forceUpdate = forceUpdate;
    }

    @Override
    public void onChanged() {
        // Changes that leave the chat list pending are ignored, so the callback stays attached
        // until the list has settled.
        if (this.chats.isPending()) {
            return;
        }
        this.chats.removeObserver(this);
        this.model.listeners.remove(this);
        // The future gets forceUpdate, not anything read from the chats.
        this.result.set(this.forceUpdate);
    }
}
