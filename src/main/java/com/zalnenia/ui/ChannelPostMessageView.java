package com.zalnenia.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zalnenia.R;

/**
 * A bubble that shows a shared channel post: sender, time, the shared text, the post's image,
 * title and body, the channel's name and its verified badge.
 */
public class ChannelPostMessageView extends MessageBubbleView {
    public ChannelPostMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBodyText(String text) {
        text(R.id.message_body).setText(text);
    }

    public ObservingImageView getChannelPostImage() {
        return (ObservingImageView) findViewById(R.id.channel_post_image);
    }

    public void setChannelPostText(String text) {
        text(R.id.channel_post_text).setText(text);
    }

    public void setChannelPostTitleVisibility(int visibility) {
        findViewById(R.id.channel_post_title).setVisibility(visibility);
    }

    public void setChannelPostTitleText(String title) {
        text(R.id.channel_post_title).setText(title);
    }

    public void setChannelNameText(String name) {
        text(R.id.channel_post_channel_name).setText(name);
    }

    public void setChannelVerified(boolean verified) {
        findViewById(R.id.channel_post_verified).setVisibility(verified ? View.VISIBLE : View.GONE);
    }
}
