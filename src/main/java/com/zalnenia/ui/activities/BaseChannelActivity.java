package com.zalnenia.ui.activities;

import android.os.Bundle;

import com.zalnenia.Alaska;
import com.zalnenia.data.Channel;
import com.zalnenia.observable.Monitor;
import com.zalnenia.util.TriState;

/**
 * The base of the channel screens: it reads the channel uri (the "bbm_channel_uri" extra) and
 * watches that channel; once the channel is deleted or gone from the user's channels, it calls
 * {@link #disableInteraction()}.
 */
public abstract class BaseChannelActivity extends BaseActivity {
    private final Monitor channelWatch = new Monitor() {
        @Override
        protected boolean check() {
            Channel channel = Alaska.getBbmdsModel().getChannel(getChannelUri());
            if (channel.deleted || channel.getState() == TriState.NO) {
                disableInteraction();
                return true;
            }
            return false;
        }
    };

    public String getChannelUri() {
        return getIntent().getStringExtra("bbm_channel_uri");
    }

    @Override
    protected void onResume() {
        super.onResume();
        channelWatch.activate();
    }

    @Override
    protected void onDestroy() {
        channelWatch.dispose();
        super.onDestroy();
    }

    /** Stops the user acting on the channel; subclasses call super. */
    protected void disableInteraction() {
    }
}
