/*
 * Renders widget rows for chats and groups into RemoteViews built from the view_appwidget_chat_row
 * layout. createLoader supplies a ChatItemsLoader. isUnavailable reports the same pending
 * condition that makes that loader return nothing. getItemText gives each item a key string.
 * populateViews fills one row: a fill-in click intent, the photo grid through bindPhotos, the
 * title, the preview or draft, a status icon, the date and, for chats with one participant, the
 * voice call status. The status bitmaps are decoded once in the constructor and reused for every
 * row.
 */
package com.zalnenia.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.zalnenia.Alaska;
import com.zalnenia.R;
import com.zalnenia.data.BbmdsModel;
import com.zalnenia.data.Chat;
import com.zalnenia.data.Contact2;
import com.zalnenia.data.DeliveryState;
import com.zalnenia.data.Message2;
import com.zalnenia.data.MessageState;
import com.zalnenia.data.MessageType;
import com.zalnenia.data.format.ChatTextFormat;
import com.zalnenia.groups.Group;
import com.zalnenia.groups.GroupManager;
import com.zalnenia.groups.GroupMember;
import com.zalnenia.observable.DataSource;
import com.zalnenia.voice.CallManager;
import com.zalnenia.ui.activities.ChatListItem;
import com.zalnenia.util.DateFormatter;
import com.zalnenia.util.NameFormat;
import com.zalnenia.util.image.ImageUtils;

import java.util.List;

public final class ChatRemoteViewsFactory extends BaseRemoteViewsFactory {
    /**
     * Package-visible so that ChatItemsLoader can reach CallManager through it.
     */
    final Context context;
    private final Alaska app;
    /**
     * This and the icon fields below are decoded once per factory and shared by every row it
     * renders.
     */
    private final Bitmap unreadIcon;
    private final Bitmap readIcon;
    private final Bitmap draftIcon;
    private final Bitmap pingIcon;
    private final Bitmap fileIcon;
    private final Bitmap sentIcon;
    private final Bitmap deliveredIcon;
    private final Bitmap failIcon;
    private final Bitmap clockIcon;
    private final Bitmap readReceiptIcon;
    private final Bitmap availableIcon;
    private final Bitmap broadcastReadIcon;
    private final Bitmap broadcastUnreadIcon;
    private final Bitmap sendingIcon;
    /**
     * Filled lazily by getMessaging. The call-status step in populateViews reads this field
     * directly, so it depends on getMessaging having run earlier in the same call.
     */
    private BbmdsModel messaging;

    @Override
    protected final Object getItemText(final Object o) {
        final ChatListItem chatListItem = (ChatListItem) o;
        String s;
        // A group's key is its uri joined directly to its conversation uri, with no separator. A
        // chat's key is its uri alone.
        if (chatListItem.isGroup) {
            s = chatListItem.group.uri + chatListItem.group.conversationUri;
        } else {
            s = chatListItem.chat.uri;
        }
        return s;
    }

    /**
     * Every branch below starts from one baseline: date and normal title VISIBLE, bold title
     * and call icon GONE. Later steps change only what differs.
     */
    @Override
    protected final void populateViews(final RemoteViews remoteViews, final Object o) {
        final ChatListItem chatListItem = (ChatListItem) o;
        final BbmdsModel messaging = this.getMessaging();
        remoteViews.setViewVisibility(R.id.chat_date, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.chat_title_normal, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.chat_title_bold, View.GONE);
        remoteViews.setViewVisibility(R.id.is_in_call_widget_icon, View.GONE);
        // setOnClickFillInIntent merges these extras into the collection's click template. They
        // are the keys TapOnWidgetActivity reads to choose which conversation screen to open.
        final Intent intent = new Intent();
        if (chatListItem.isGroup) {
            intent.putExtra("groupConversationUri", chatListItem.group.conversationUri);
            intent.putExtra("groupUri", chatListItem.group.uri);
        } else {
            intent.putExtra("conversation_uri", chatListItem.chat.uri);
        }
        remoteViews.setOnClickFillInIntent(R.id.view_appwidget_chat_row, intent);
        if (!chatListItem.isGroup) {
            final Chat chat = chatListItem.chat;
            final Contact2 user = messaging.getUser(chat.ownerId);
            final List<String> participants = chat.participants;
            // The last message is looked up by the last path segment of the chat uri and the
            // chat's lastMessageId. Its sender is resolved next and passed to the preview
            // formatter.
            final Message2 lastMessage = messaging.buildCacheKey(BbmdsModel.lastPathSegment(chat.uri), chat.lastMessageId);
            final Contact2 sender = messaging.getUser(lastMessage.senderUri);
            final StringBuilder sb = new StringBuilder();
            // A separator is added before each non-empty name after the first. For example, the
            // names A, "", B give "A, B".
            for (int i = 0; i < participants.size(); ++i) {
                final String name = ChatTextFormat.getDisplayName(messaging.getUser(participants.get(i)));
                if (i > 0 && !TextUtils.isEmpty(name)) {
                    sb.append(", ");
                }
                sb.append(name);
            }
            final Resources resources = this.context.getResources();
            // With no participants, the row shows only the default avatar and the empty-chat text
            // in both title views.
            if (participants.size() == 0) {
                bindPhotos(remoteViews, participants.size(), ImageUtils.drawableToBitmap(this.context.getResources().getDrawable(R.drawable.default_avatar)), null, null, null);
                remoteViews.setTextViewText(R.id.chat_title_normal, resources.getString(R.string.chats_empty_chat));
                remoteViews.setTextViewText(R.id.chat_title_bold, resources.getString(R.string.chats_empty_chat));
            } else {
                Bitmap topLeft = null;
                Bitmap bottomRight = null;
                Bitmap bottomLeft = null;
                Bitmap topRight = null;
                // Only the first four participants fill photo slots, in the order top-left,
                // top-right, bottom-right, bottom-left. Later participants are still looked up,
                // but their bitmaps are dropped. The top-left slot uses the chat's entry avatar
                // when it has one that is not suppressed.
                for (int j = 0; j < participants.size(); ++j) {
                    final Contact2 participant = messaging.getUser(participants.get(j));
                    com.google.common.base.Optional.absent();
                    final com.google.common.base.Optional<Bitmap> bitmapResult = ImageUtils.toBitmapResult(((j == 0 && chat.hasEntryAvatar && !chat.entryAvatarSuppressed) ? (messaging.getAvatarForEntry(chatListItem.channel).get()) : (messaging.getAvatar(participant.uri, participant.avatarHash).get())));
                    // A participant whose avatar gives no bitmap leaves its slot null, and
                    // bindPhotos hides that cell.
                    if (bitmapResult.isPresent()) {
                        if (j == 0) {
                            topLeft = bitmapResult.get();
                        } else if (j == 1) {
                            topRight = bitmapResult.get();
                        } else if (j == 2) {
                            bottomRight = bitmapResult.get();
                        } else if (j == 3) {
                            bottomLeft = bitmapResult.get();
                        }
                    }
                }
                // The arguments follow bindPhotos' parameter order (topLeft, bottomLeft, topRight,
                // bottomRight), which differs from the fill order above.
                bindPhotos(remoteViews, participants.size(), topLeft, bottomLeft, topRight, bottomRight);
                remoteViews.setTextViewText(R.id.chat_title_normal, sb.toString());
                remoteViews.setTextViewText(R.id.chat_title_bold, sb.toString());
            }
            String message;
            // Only non-multi chats can show the typing text. Multi chats always show the formatted
            // preview.
            if (!chat.isMultiChat) {
                if (chatListItem.typing) {
                    remoteViews.setTextViewText(R.id.chat_message, resources.getString(R.string.conversation_is_writing_a_message));
                } else {
                    remoteViews.setTextViewText(R.id.chat_message, ChatTextFormat.formatPreview(this.context, messaging, lastMessage, chat, sender, user));
                }
            } else {
                remoteViews.setTextViewText(R.id.chat_message, ChatTextFormat.formatPreview(this.context, messaging, lastMessage, chat, sender, user));
            }
            // A non-empty "message" entry is an unsent draft; it replaces the preview
            if (!TextUtils.isEmpty((message = chat.data.optString("message")))) {
                remoteViews.setTextViewText(R.id.chat_message, message);
            }
            // The icon is chosen by first match. For incoming messages the order is draft, then
            // type, then read state. For outgoing messages it is draft, then recall, then delivery
            // state.
            Bitmap bitmap5 = null;
            if (lastMessage.incoming) {
                if (TextUtils.isEmpty(message)) {
                    if (lastMessage.type == MessageType.Ping) {
                        bitmap5 = this.pingIcon;
                    } else if (lastMessage.type == MessageType.PictureTransfer || lastMessage.type == MessageType.FileTransfer) {
                        bitmap5 = this.fileIcon;
                    } else if (lastMessage.deliveryState == DeliveryState.Read) {
                        bitmap5 = ((lastMessage.type == MessageType.Broadcast) ? this.broadcastReadIcon : this.readIcon);
                    } else {
                        bitmap5 = ((lastMessage.type == MessageType.Broadcast) ? this.broadcastUnreadIcon : this.unreadIcon);
                    }
                } else {
                    // An incoming last message with a pending draft shows the draft icon whatever
                    // its type.
                    bitmap5 = this.draftIcon;
                }
                // The bold title marks only an unread incoming last message. INVISIBLE keeps
                // the normal title's space in the layout.
                if (lastMessage.deliveryState != DeliveryState.Read) {
                    remoteViews.setViewVisibility(R.id.chat_title_normal, View.INVISIBLE);
                    remoteViews.setViewVisibility(R.id.chat_title_bold, View.VISIBLE);
                } else {
                    remoteViews.setViewVisibility(R.id.chat_title_normal, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.chat_title_bold, View.GONE);
                }
            } else if (!TextUtils.isEmpty(message)) {
                bitmap5 = this.draftIcon;
            } else if (lastMessage.messageState == MessageState.Recalled) {
                bitmap5 = this.availableIcon;
            } else if (lastMessage.deliveryState == DeliveryState.Sending) {
                if (lastMessage.type == MessageType.Broadcast) {
                    bitmap5 = this.broadcastUnreadIcon;
                } else if (lastMessage.type == MessageType.PictureTransfer || lastMessage.type == MessageType.FileTransfer) {
                    bitmap5 = this.fileIcon;
                } else {
                    bitmap5 = this.sendingIcon;
                }
            } else if (lastMessage.deliveryState == DeliveryState.Sent) {
                bitmap5 = this.sentIcon;
            } else if (lastMessage.deliveryState == DeliveryState.Read) {
                // In multi chats, Read and Delivered both show the plain read icon. Non-multi
                // chats get separate receipt and delivered icons.
                if (chat.isMultiChat) {
                    bitmap5 = this.readIcon;
                } else {
                    bitmap5 = this.readReceiptIcon;
                }
            } else if (lastMessage.deliveryState == DeliveryState.Delivered) {
                if (chat.isMultiChat) {
                    bitmap5 = this.readIcon;
                } else {
                    bitmap5 = this.deliveredIcon;
                }
            } else if (lastMessage.deliveryState == DeliveryState.Failed) {
                bitmap5 = this.failIcon;
            } else if (lastMessage.deliveryState == DeliveryState.Pending) {
                bitmap5 = this.clockIcon;
            } else {
                bitmap5 = this.availableIcon;
            }
            remoteViews.setImageViewBitmap(R.id.chat_message_icon, bitmap5);
            // A zero or negative timestamp blanks the date instead of formatting it.
            if (lastMessage.timestamp > 0L) {
                remoteViews.setTextViewText(R.id.chat_date, DateFormatter.formatTimestamp(this.context, lastMessage.timestamp));
            } else {
                remoteViews.setTextViewText(R.id.chat_date, "");
            }
            // A one-to-one chat with a running voice call shows the call status instead
            if (participants.size() == 1) {
                final Contact2 contact = this.messaging.getUser(participants.get(0));
                final CallManager callManager = CallManager.getInstance(this.context);
                final boolean inCall = callManager.isInCallWith(contact);
                final boolean callPending = callManager.isConnectingWith(contact);
                if (inCall || callPending) {
                    // Call state 2 shows the calling text, 3 shows connecting, and every other
                    // value shows the ongoing-call text.
                    final int callState = callManager.state();
                    String s;
                    if (callState == 2) {
                        s = this.context.getString(R.string.voicecall_status_calling);
                    } else if (callState == 3) {
                        s = this.context.getString(R.string.voicecall_status_connecting);
                    } else {
                        s = this.context.getString(R.string.bbm_voice_ongoing_call);
                    }
                    // This overrides the preview or draft set above. INVISIBLE hides the date but
                    // keeps its space in the row.
                    remoteViews.setViewVisibility(R.id.is_in_call_widget_icon, View.VISIBLE);
                    remoteViews.setTextViewText(R.id.chat_message, s);
                    remoteViews.setImageViewBitmap(R.id.chat_message_icon, this.availableIcon);
                    remoteViews.setViewVisibility(R.id.chat_date, View.INVISIBLE);
                }
            }
        } else {
            final Group group = chatListItem.group;
            final GroupManager groupManager = Alaska.getGroupManager();
            // Icon, name and icon index come from the group manager's current record for this uri.
            // Subject, draft key, last message, unread flag and timestamp come from the loaded
            // item.
            final Group groupInfo = groupManager.getGroup(group.uri);
            Drawable drawableFromPath = null;
            final Resources resources2 = this.context.getResources();
            // A stored icon path is tried first. If it is empty, or Drawable.createFromPath cannot
            // decode it and returns null, the icon comes from the group_icons array at iconIndex.
            if (!groupInfo.iconPath.isEmpty()) {
                drawableFromPath = Drawable.createFromPath(groupInfo.iconPath);
            }
            if (drawableFromPath == null) {
                final TypedArray obtainTypedArray = resources2.obtainTypedArray(R.array.group_icons);
                drawableFromPath = obtainTypedArray.getDrawable((int)groupInfo.iconIndex);
                // After recycle the TypedArray must not be used again.
                obtainTypedArray.recycle();
            }
            // A group always shows a single photo. Passing a count of 1 keeps the participant
            // count hidden.
            bindPhotos(remoteViews, 1, ImageUtils.drawableToBitmap(drawableFromPath), null, null, null);
            remoteViews.setTextViewText(R.id.chat_title_normal, resources2.getString(R.string.chats_group_chat_item_title, groupInfo.name, group.subject));
            remoteViews.setTextViewText(R.id.chat_title_bold, resources2.getString(R.string.chats_group_chat_item_title, groupInfo.name, group.subject));
            // A saved draft replaces the last-message preview.
            final String draft = groupManager.getDraft(group.conversationUri);
            if (!TextUtils.isEmpty(draft)) {
                remoteViews.setTextViewText(R.id.chat_message, draft);
            } else {
                final GroupMember member = Alaska.getGroupManager().getGroupMember(group.lastMessageId, group.conversationUri);
                remoteViews.setTextViewText(R.id.chat_message, NameFormat.formatGroupMessage(this.context, member, group.lastMessage));
            }
            // Unread groups get the unread icon and the bold title, the same way the chat branch
            // marks unread messages.
            if (group.unread) {
                remoteViews.setImageViewBitmap(R.id.chat_message_icon, this.unreadIcon);
                remoteViews.setViewVisibility(R.id.chat_title_normal, View.INVISIBLE);
                remoteViews.setViewVisibility(R.id.chat_title_bold, View.VISIBLE);
            } else {
                remoteViews.setImageViewBitmap(R.id.chat_message_icon, this.readIcon);
                remoteViews.setViewVisibility(R.id.chat_title_normal, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.chat_title_bold, View.GONE);
            }
            if (group.timestamp > 0L) {
                remoteViews.setTextViewText(R.id.chat_date, DateFormatter.formatTimestamp(this.context, group.timestamp));
            } else {
                remoteViews.setTextViewText(R.id.chat_date, "");
            }
        }
    }

    /**
     * Decodes all fourteen status bitmaps up front, so each factory holds its own set.
     */
    public ChatRemoteViewsFactory(final Context context, final int widgetId) {
        super(context, widgetId);
        this.context = context;
        this.app = Alaska.getInstance();
        final Resources resources = context.getResources();
        this.unreadIcon = BitmapFactory.decodeResource(resources, R.drawable.ic_item_message_unread);
        this.readIcon = BitmapFactory.decodeResource(resources, R.drawable.ic_item_message_read);
        this.draftIcon = BitmapFactory.decodeResource(resources, R.drawable.ic_item_message_draft);
        this.pingIcon = BitmapFactory.decodeResource(resources, R.drawable.ic_item_message_ping);
        this.fileIcon = BitmapFactory.decodeResource(resources, R.drawable.ic_item_message_file);
        this.sentIcon = BitmapFactory.decodeResource(resources, R.drawable.ic_item_message_sent);
        this.deliveredIcon = BitmapFactory.decodeResource(resources, R.drawable.ic_item_message_delivered);
        this.failIcon = BitmapFactory.decodeResource(resources, R.drawable.ic_item_message_fail);
        this.clockIcon = BitmapFactory.decodeResource(resources, R.drawable.ic_item_message_clock);
        this.readReceiptIcon = BitmapFactory.decodeResource(resources, R.drawable.ic_item_message_r);
        this.availableIcon = BitmapFactory.decodeResource(resources, R.drawable.ic_item_message_available);
        this.broadcastReadIcon = BitmapFactory.decodeResource(resources, R.drawable.ic_item_message_broadcast_read);
        this.broadcastUnreadIcon = BitmapFactory.decodeResource(resources, R.drawable.ic_item_message_broadcast_unread);
        this.sendingIcon = BitmapFactory.decodeResource(resources, R.drawable.ic_item_message_sending);
    }

    @Override
    protected final boolean isUnavailable() {
        final BbmdsModel model = Alaska.getBbmdsModel();
        return Alaska.getGroupManager().getGroups().isPending() || model.getConnectionState().isPending();
    }

    @Override
    protected final DataSource<List<ChatListItem>> createLoader() {
        return new ChatItemsLoader(this);
    }

    /**
     * Fetches the model on first use and caches it in the field that the call-status step reads.
     */
    final BbmdsModel getMessaging() {
        if (this.messaging == null) {
            this.messaging = Alaska.getBbmdsModel();
        }
        return this.messaging;
    }

    /**
     * Returning null lets the host show its default loading view.
     */
    public final RemoteViews getLoadingView() {
        return null;
    }

    /**
     * Every row uses the same layout, so there is one view type.
     */
    public final int getViewTypeCount() {
        return 1;
    }

    @Override
    protected final RemoteViews createRemoteViews() {
        return new RemoteViews(this.context.getPackageName(), R.layout.view_appwidget_chat_row);
    }

    // Fills the photo grid; with more than four participants the count replaces the bottom-right photo
    private static void bindPhotos(final RemoteViews remoteViews, final int participantCount, final Bitmap topLeft, final Bitmap bottomLeft, final Bitmap topRight, final Bitmap bottomRight) {
        if (topLeft == null) {
            remoteViews.setViewVisibility(R.id.chat_photo_left_top, View.GONE);
        } else {
            remoteViews.setViewVisibility(R.id.chat_photo_left_top, View.VISIBLE);
            remoteViews.setImageViewBitmap(R.id.chat_photo_left_top, topLeft);
        }
        if (bottomLeft == null) {
            remoteViews.setViewVisibility(R.id.chat_photo_left_bottom, View.GONE);
        } else {
            remoteViews.setViewVisibility(R.id.chat_photo_left_bottom, View.VISIBLE);
            remoteViews.setImageViewBitmap(R.id.chat_photo_left_bottom, bottomLeft);
        }
        // The left column collapses when neither left photo is present.
        remoteViews.setViewVisibility(R.id.chat_photo_container_left, (topLeft != null || bottomLeft != null) ? View.VISIBLE : View.GONE);
        if (topRight == null) {
            remoteViews.setViewVisibility(R.id.chat_photo_right_top, View.GONE);
        } else {
            remoteViews.setViewVisibility(R.id.chat_photo_right_top, View.VISIBLE);
            remoteViews.setImageViewBitmap(R.id.chat_photo_right_top, topRight);
        }
        // With more than four participants the count takes the bottom-right cell. For example, 6
        // participants show "6", and any bottom-right bitmap passed in is hidden.
        if (participantCount > 4) {
            remoteViews.setViewVisibility(R.id.chat_photo_right_bottom, View.GONE);
            remoteViews.setViewVisibility(R.id.chat_photo_participants, View.VISIBLE);
            remoteViews.setTextViewText(R.id.chat_photo_participants, Integer.toString(participantCount));
        } else {
            remoteViews.setViewVisibility(R.id.chat_photo_participants, View.GONE);
            if (bottomRight == null) {
                remoteViews.setViewVisibility(R.id.chat_photo_right_bottom, View.GONE);
            } else {
                remoteViews.setViewVisibility(R.id.chat_photo_right_bottom, View.VISIBLE);
                remoteViews.setImageViewBitmap(R.id.chat_photo_right_bottom, bottomRight);
            }
        }
        // The right column also stays visible when it holds only the participant count.
        remoteViews.setViewVisibility(R.id.chat_photo_container_right, (topRight != null || bottomRight != null || participantCount > 4) ? View.VISIBLE : View.GONE);
    }
}
