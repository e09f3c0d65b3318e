/*
 * Opens a conversation once a create conversation future completes. run blocks on the future for
 * the conversation uri, then starts ConversationActivity with it, adding contentId and userUri as
 * context extras when they are present.
 */
package com.zalnenia.ui.activities;

import android.content.Intent;
import android.text.TextUtils;

import com.zalnenia.Logger;

final class StartChatRunnable implements Runnable {
    final SponsoredAdActivity activity;
    final String contentId;
    final com.google.common.util.concurrent.ListenableFuture createConversationResponse;
    final String userUri;

    StartChatRunnable(SponsoredAdActivity sponsoredAdActivity, com.google.common.util.concurrent.ListenableFuture response, String userUri, String contentId) {
        this.activity = sponsoredAdActivity;
        this.createConversationResponse = response;
        this.userUri = userUri;
        this.contentId = contentId;
    }

    @Override
    public final void run() {
        try {
            // get waits for the future; if it fails or the wait is interrupted, the exception is
            // logged and no screen opens.
            String conversationUri = (String) this.createConversationResponse.get();
            Logger.debug("Starting chat with %s -> %s", this.userUri, conversationUri);
            Intent openConversation = new Intent(this.activity, ConversationActivity.class).putExtra("conversation_uri", conversationUri);
            if (!TextUtils.isEmpty(this.contentId)) {
                openConversation.putExtra("contextContentId", this.contentId);
            }
            if (!TextUtils.isEmpty(this.userUri)) {
                openConversation.putExtra("contextUserUri", this.userUri);
                // The content type extra is tied to userUri, so a content id on its own is sent
                // without it.
                openConversation.putExtra("contextContentType", "contextContentType_shareAd");
            }
            this.activity.startActivity(openConversation);
            Logger.event("open", "Conversation");
        } catch (Exception ex) {
            Logger.error(ex);
        }
    }
}
