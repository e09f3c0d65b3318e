package com.zalnenia.ui.banner;

import android.view.View;

import com.zalnenia.Alaska;
import com.zalnenia.R;
import com.zalnenia.ads.Ad;
import com.zalnenia.data.Channel;
import com.zalnenia.observable.Monitor;
import com.zalnenia.util.SponsoredPostViewHolder;
import com.zalnenia.util.TriState;

/**
 * Watches the channel of a channel ad until it is known, then shows the row's call to action: join
 * a channel the user is not subscribed to, view one they are.
 */
final class SponsoredChannelMonitor extends Monitor {
    final UpdatesAdapter adapter;
    private final Ad ad;
    private final SponsoredPostViewHolder holder;

    SponsoredChannelMonitor(UpdatesAdapter adapter, Ad ad, SponsoredPostViewHolder holder) {
        this.adapter = adapter;
        this.ad = ad;
        this.holder = holder;
    }

    @Override
    protected boolean check() {
        Channel channel = Alaska.getBbmdsModel().getChannel(this.ad.channelUri);
        if (channel.state == TriState.MAYBE) {
            this.holder.callToActionView.setVisibility(View.GONE);
            return false;
        }
        this.holder.callToActionView.setVisibility(View.VISIBLE);
        this.holder.callToActionView.setText(channel.subscribed ? R.string.updates_channel_view : R.string.updates_channel_join);
        return true;
    }
}
