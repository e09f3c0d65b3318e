/*
 * Opens the full channel post when a channel-post bubble is clicked. The post id, channel URI and
 * JSON are read from the owning item at click time, so they reflect its latest bind.
 */
package com.zalnenia.ui.ephemeral;

import android.view.View;

import com.zalnenia.util.Navigator;

final class ChannelPostClickListener implements View.OnClickListener {
    final ChannelPostItem owner;

    ChannelPostClickListener(ChannelPostItem channelPostItem) {
        this.owner = channelPostItem;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        Navigator.openChannelPost(this.owner.context, this.owner.postId, this.owner.channelUri, false, true, this.owner.json.toString());
    }
}
