/*
 * A notification source for one missed-call message. check() looks up the sender and returns false
 * until that contact's existence is YES; then it asks the controller to publish under the
 * conversation id. The getters supply the title from the sender's display name, a voice or video
 * text, the sender's avatar as the large icon, and a tap intent that opens the conversation.
 */
package com.zalnenia.ui.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

import com.zalnenia.Alaska;
import com.zalnenia.IdUtil;
import com.zalnenia.R;
import com.zalnenia.data.BbmdsModel;
import com.zalnenia.data.Contact2;
import com.zalnenia.data.Message2;
import com.zalnenia.data.format.ChatTextFormat;
import com.zalnenia.observable.Monitor;
import com.zalnenia.util.TriState;
import com.zalnenia.util.image.ImageUtils;

final class MissedCallNotification extends Monitor implements NotificationSource {
    private final Message2 message;
    boolean isVideoCall;
    private Contact2 conversation;
    private final Context context;
    private final BbmdsModel service;
    private final NotificationController listener;

    public MissedCallNotification(NotificationController listener, Message2 message) {
        // Starts as a voice call; in this class the flag is only ever set false, so any true value
        // comes from elsewhere in the package.
        this.isVideoCall = false;
        this.listener = listener;
        this.message = message;
        // The model and context are fetched once from Alaska when the notification is created.
        this.service = Alaska.getBbmdsModel();
        this.context = Alaska.getContext();
    }

    @Override
    public final NotificationAction getAction() {
        return null;
    }

    @Override
    public final String getTitle() {
        return ChatTextFormat.getDisplayName(this.service.getUser(this.message.senderUri));
    }

    @Override
    public final String getMessage() {
        // isVideoCall chooses between the missed video call text and the missed voice call text.
        return this.isVideoCall ? this.context.getString(R.string.notification_missed_video_call) : this.context.getString(R.string.notification_missed_voice_call);
    }

    @Override
    public final Bitmap getLargeIcon() {
        // Depends on check() having set conversation first. Before that, conversation is null.
        return ImageUtils.drawableToBitmap(this.service.getAvatar(this.conversation.uri, this.conversation.avatarHash).get().drawable);
    }

    @Override
    public final int getIconResId() {
        return R.drawable.missed_call;
    }

    @Override
    public final Long getId() {
        // Identified by the message's own id, which differs from the conversation id that check()
        // publishes under.
        return this.message.messageId;
    }

    // Done once the contact is known; then the notification is published.
    @Override
    protected final boolean check() {
    	this.conversation = this.service.getUser(this.message.senderUri);
        // Any state other than YES, including unknown, returns false without publishing.
        if (this.conversation.exists != TriState.YES) {
            return false;
        }
        this.listener.publish(IdUtil.toConversationId(this.message.conversationUri));
        return true;
    }

    @Override
    public final PendingIntent getContentIntent() {
        return NotificationIntents.conversationIntent(this.context, IdUtil.toConversationId(this.message.conversationUri));
    }

    @Override
    public final int getType() {
        return 8;
    }
}
