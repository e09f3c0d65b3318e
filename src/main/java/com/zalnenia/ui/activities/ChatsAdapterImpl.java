/*
 * Binds the rows of a channel's chat list. The ChatsAdapter base calls the key, header and item
 * methods; the rows load through the AsyncLoader and executor given to it. Each bind reads the
 * participants, the channel name and the last message again from the app's model. The status icons
 * are the activity's drawables. Section headers are empty views with nothing bound to them.
 */
package com.zalnenia.ui.activities;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnenia.Alaska;
import com.zalnenia.R;
import com.zalnenia.data.BbmdsModel;
import com.zalnenia.data.Contact2;
import com.zalnenia.data.Message2;
import com.zalnenia.data.format.ChatTextFormat;
import com.zalnenia.data.loader.AsyncLoader;
import com.zalnenia.ui.ChatsAdapter;
import com.zalnenia.ui.ChatsEntry;
import com.zalnenia.ui.ObservingImageView;
import com.zalnenia.util.TaskExecutor;

/**
 * The rows of a channel's chats: the first subscriber's avatar, "channel: subscribers", the last
 * message and its status icon (the activity's icons).
 */
final class ChatsAdapterImpl extends ChatsAdapter<ChatListItem, String, Integer> {
    final ChannelChatListActivity activity;

    ChatsAdapterImpl(ChannelChatListActivity activity, Context context, AsyncLoader<ChatsEntry<ChatListItem, Integer>> source, TaskExecutor executor) {
        super(context, source, executor);
        this.activity = activity;
    }

    /**
     * The key is the chat uri, or the group uri for a group item, as getKey chooses.
     */
    @Override
    protected Object getItemKey(Object item) {
        return ((ChatListItem) item).getKey();
    }

    @Override
    protected View createHeaderView() {
        return new View(context);
    }

    @Override
    protected void bindHeaderView(View view, Object section) {
    }

    @Override
    protected View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(context).inflate(R.layout.list_item_channel_chat, parent, false);
    }

    @Override
    protected void bindItemView(View view, Object object) {
        ChatListItem item = (ChatListItem) object;
        BbmdsModel model = Alaska.getBbmdsModel();
        StringBuilder names = new StringBuilder();
        // The first participant supplies the avatar, and each later name gets a comma before it.
        // For participants A, B and C the avatar is A's and the names read "A, B, C".
        for (String uri : item.chat.participants) {
            Contact2 participant = model.getUser(uri);
            if (names.length() == 0) {
                ((ObservingImageView) view.findViewById(R.id.channel_chat_avatar)).setObservableImage(model.getAvatar(participant.uri, participant.avatarHash));
            } else {
                names.append(", ");
            }
            names.append(ChatTextFormat.getDisplayName(participant));
        }
        ((TextView) view.findViewById(R.id.channel_chat_title)).setText(context.getString(R.string.channel_chats_list_item, item.channel.name, names));
        // The last message is looked up by the chat's id, which is the last path segment of its
        // uri, together with the chat's last message id.
        Message2 last = model.buildCacheKey(BbmdsModel.lastPathSegment(item.chat.uri), item.chat.lastMessageId);
        ((TextView) view.findViewById(R.id.channel_chat_message)).setText(last.text);
        ((ImageView) view.findViewById(R.id.channel_chat_status)).setImageDrawable(statusIcon(last));
    }

    private Drawable statusIcon(Message2 message) {
        // For a received message only Read counts: Read gives the read icon and every other state
        // gives the unread icon.
        if (message.incoming) {
            return message.deliveryState == com.zalnenia.data.DeliveryState.Read ? activity.readIcon : activity.unreadIcon;
        }
        // A sent message shows its delivery progress, and any state not listed here gets the sent
        // icon.
        switch (message.deliveryState) {
            case Pending:
                return activity.clockIcon;
            case Sending:
                return activity.sendingIcon;
            case Delivered:
                return activity.deliveredIcon;
            case Read:
                return activity.rIcon;
            case Failed:
                return activity.failIcon;
            default:
                return activity.sentIcon;
        }
    }
}
