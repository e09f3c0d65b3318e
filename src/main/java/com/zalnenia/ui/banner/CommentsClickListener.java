/*
 * Handles taps on a channel post row's comments button by opening that post's comments, using the
 * post id and channel URI the holder carries at click time, so a recycled row follows its latest
 * bind.
 */
package com.zalnenia.ui.banner;

import android.view.View;

import com.zalnenia.util.ChannelPostViewHolder;
import com.zalnenia.util.Navigator;

final class CommentsClickListener implements View.OnClickListener {
    final UpdatesAdapter adapter;
    final ChannelPostViewHolder holder;

    CommentsClickListener(UpdatesAdapter updatesAdapter, ChannelPostViewHolder holder) {
        this.adapter = updatesAdapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        Navigator.openPostComments(this.adapter.context, this.holder.postId, this.holder.channelUri, true);
    }
}
