/*
 * Connection listener that clears the adapter's channelFetchPending flag when a listChange message
 * for recentChannelPosts arrives, allowing the adapter to send another batched refresh of stale
 * channel posts; resets are ignored.
 */
package com.zalnenia.ui.banner;

import com.zalnenia.Logger;
import com.zalnenia.protocol.PartnerRequest;
import com.zalnenia.protocol.ProtocolMessage;

final class UpdatesChangeListener implements PartnerRequest {
    final UpdatesAdapter adapter;

    UpdatesChangeListener(UpdatesAdapter updatesAdapter) {
        this.adapter = updatesAdapter;
    }

    @Override
    public final void onMessage(ProtocolMessage message) {
        if (message.type.equals("listChange") && message.data.optString("type").equals("recentChannelPosts")) {
            Logger.info("UpdatesAdapter: listChange on recentChannelPosts");
            this.adapter.channelFetchPending = false;
        }
    }

    @Override
    public final void onReset() {
    }
}
