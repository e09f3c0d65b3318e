package com.zalnenia.ui.activities;

import com.zalnenia.ui.FooterListener;

/** The channel details' footer: item 0 invites contacts, back closes the screen. */
final class ChannelFooterListener extends FooterListener {
    final ChannelDetailsActivity activity;

    ChannelFooterListener(ChannelDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClicked(int position) {
        ChannelDetailsActivity.onFooterAction(activity, position);
    }

    @Override
    public void onClose() {
        activity.finish();
    }
}
