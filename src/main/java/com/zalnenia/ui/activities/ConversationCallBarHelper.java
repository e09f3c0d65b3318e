/*
 * Call bar for a one-to-one conversation that forwards bar events to the activity of the refresh
 * task that created it. Title changes set the activity title. A profile tap opens ProfileActivity,
 * and a Glympse tap opens the viewer when the service is available.
 */
package com.zalnenia.ui.activities;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;

import com.zalnenia.GlympseHelper;
import com.zalnenia.ui.CallBarBase;

final class ConversationCallBarHelper extends CallBarBase {
    final ConversationRefreshTask owner;

    ConversationCallBarHelper(ConversationRefreshTask conversationRefreshTask, Context context, ActionBar actionBar, String conversationUri) {
        super(context, actionBar, conversationUri);
        this.owner = conversationRefreshTask;
    }

    @Override
    public final void onTitleChanged(String title) {
        this.owner.activity.setTitle(title);
    }

    @Override
    public final void onProfileClicked(String userUri) {
        // Unread messages are marked read before leaving, so returning from the profile does not
        // show them as new.
        if (this.owner.activity.hasUnreadMessages()) {
            this.owner.activity.messagingService.markConversationRead(this.owner.activity.conversationUri);
        }
        Intent intent = new Intent(this.owner.activity, ProfileActivity.class);
        intent.putExtra("user_uri", userUri);
        // "from_conv" tells ProfileActivity that it was opened from a conversation; "user_uri"
        // carries the tapped user.
        intent.putExtra("from_conv", true);
        this.owner.activity.startActivity(intent);
    }

    @Override
    public final void onGlympseClicked() {
        // GlympseHelper is initialised before the availability check; if the service is not
        // available the tap does nothing.
        GlympseHelper.init();
        if (GlympseHelper.isAvailable(this.owner.activity.getApplicationContext())) {
            Intent intent = new Intent(this.owner.activity, GlympseViewerActivity.class);
            intent.putExtra("EXTRA_CONV_URI", this.owner.activity.conversationUri);
            this.owner.activity.startActivityForResult(intent, 9);
        }
    }
}
