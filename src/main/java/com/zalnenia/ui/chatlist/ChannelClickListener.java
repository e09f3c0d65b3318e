package com.zalnenia.ui.chatlist;

import android.view.View;

import com.zalnenia.util.Navigator;

/**
 * Opens the vendor's channel from an app's page.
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
        Navigator.openChannel(this.fragment.context, this.channelUri);
    }
}
