package com.zalnenia.ui.activities;

import android.content.Intent;

import com.zalnenia.R;

/** The outcome of a join code: the joined group or channel opens, or an error dialog shows. */
public final class JoinCallback {
    final OpenInBbmActivity activity;

    JoinCallback(OpenInBbmActivity activity) {
        this.activity = activity;
    }

    public void onJoined(String uri, boolean channel) {
        activity.startActivity(channel
                ? new Intent().setClassName(activity, "com.zalnenia.ui.activities.ChannelDetailsActivity").putExtra("bbm_channel_uri", uri)
                : new Intent(activity, GroupLobbyActivity.class).putExtra("groupUri", uri));
        activity.finish();
    }

    public void onError() {
        activity.showErrorDialog(activity, null, activity.getString(R.string.partner_app_invalid_request_dialog));
    }
}
