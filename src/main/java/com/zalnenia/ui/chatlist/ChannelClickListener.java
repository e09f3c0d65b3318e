/*
 * Starts the channel details activity, named by a class string, with the channel uri in the
 * bbm_channel_uri extra.
 */
package com.zalnenia.ui.chatlist;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import com.zalnenia.Logger;

/**
 * Opens the vendor's channel from an app's page, on the channel screen (as ChannelDetailsTask
 * opens a channel).
 */
final class ChannelClickListener implements View.OnClickListener {
    final AppDetailFragment fragment;
    final String channelUri;

    ChannelClickListener(final AppDetailFragment fragment, final String channelUri) {
        this.fragment = fragment;
        this.channelUri = channelUri;
    }

    @Override
    public final void onClick(final View v) {
        final Intent intent = new Intent().setClassName(this.fragment.context, "com.zalnenia.ui.activities.ChannelDetailsActivity");
        intent.putExtra("bbm_channel_uri", this.channelUri);
        try {
            // When no such activity can be started, the failure is logged with the uri and the tap
            // does nothing else, instead of throwing.
            this.fragment.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.warn("Unable to open channel: " + this.channelUri);
        }
    }
}
