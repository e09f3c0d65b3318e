/*
 * Handles taps on a channel post row's hype button by sending a request that sets the post's hyped
 * state to the opposite of the value the holder currently carries.
 */
package com.zalnenia.ui.banner;

import android.view.View;

import com.zalnenia.Alaska;
import com.zalnenia.Logger;
import com.zalnenia.data.BbmdsRequestSender;
import com.zalnenia.data.ConversationRequests;
import com.zalnenia.util.ChannelPostViewHolder;

final class HypeClickListener implements View.OnClickListener {
    final UpdatesAdapter adapter;
    final ChannelPostViewHolder holder;

    HypeClickListener(UpdatesAdapter updatesAdapter, ChannelPostViewHolder holder) {
        this.adapter = updatesAdapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        // The holder's hyped, channelUri and postId are read at click time, as bindView last set
        // them; this listener itself leaves the button image unchanged.
        Logger.debug("mHypeButtonOnClickListener Clicked", UpdatesAdapter.class);
        ((BbmdsRequestSender) Alaska.getBbmdsModel()).send(ConversationRequests.setPostHyped(this.holder.channelUri, !this.holder.hyped, this.holder.postId));
    }
}
