package com.zalnenia.util;

import android.widget.ImageButton;
import android.widget.TextView;

/**
 * The views of a channel-post row of the updates list, and the post they show.
 */
public class ChannelPostViewHolder extends UpdateViewHolder {
    public PostImage preview;
    public TextView titleView;
    public TextView bodyView;
    public TextView statsView;
    public ImageButton hypeButton;
    public String channelUri;
    public String postId;
    public boolean hyped;
}
