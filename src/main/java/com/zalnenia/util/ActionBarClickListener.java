/*
 * A click listener that opens ChannelDetailsActivity for one channel, passing the uri it was built
 * with under the extra bbm_channel_uri.
 */
package com.zalnenia.util;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zalnenia.ui.activities.ChannelDetailsActivity;

/** The channel screen's title opens the channel's details. */
public class ActionBarClickListener implements View.OnClickListener {
    private final Activity activity;
    private final String channelUri;

    public ActionBarClickListener(Activity activity, String channelUri) {
        this.activity = activity;
        this.channelUri = channelUri;
    }

    @Override
    public void onClick(View view) {
        // The clicked view is ignored; the stored activity starts the screen.
        activity.startActivity(new Intent(activity, ChannelDetailsActivity.class).putExtra("bbm_channel_uri", channelUri));
    }
}
