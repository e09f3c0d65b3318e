/*
 * Binds each row of the chats list, for either a one-to-one or multi chat or a group, into a
 * reusable row view. newView inflates the row, looks up its child views once and keeps them in a
 * ChatListViewHolder stored as the view's tag. bindView reads that tag, reads the chat or group
 * through the app's static model accessors, and writes title, avatars, preview text, status icons,
 * date and call status into the holder's views. Avatars go through setPhotos, which lays out up to
 * four images in two columns and hides empty columns. Because rows are recycled, each bind sets
 * typefaces and visibilities again instead of trusting earlier values.
 */
package com.zalnenia.ui.chatlist;

import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalnenia.Alaska;
import com.zalnenia.R;
import com.zalnenia.voice.CallManager;
import com.zalnenia.data.BbmdsModel;
import com.zalnenia.data.Chat;
import com.zalnenia.data.Contact2;
import com.zalnenia.data.DeliveryState;
import com.zalnenia.data.ImageSource;
import com.zalnenia.data.KeyVerification;
import com.zalnenia.data.Message2;
import com.zalnenia.data.MessageState;
import com.zalnenia.data.MessageType;
import com.zalnenia.data.format.ChatTextFormat;
import com.zalnenia.groups.Group;
import com.zalnenia.groups.GroupMember;
import com.zalnenia.observable.DataSource;
import com.zalnenia.ui.InlineImageTextView;
import com.zalnenia.ui.ListAdapterBase;
import com.zalnenia.ui.ObservingImageView;
import com.zalnenia.ui.activities.ChatListItem;
import com.zalnenia.util.ContactPolicy;
import com.zalnenia.util.DateFormatter;
import com.zalnenia.util.NameFormat;
import com.zalnenia.util.StringUtils;
import com.zalnenia.util.Toaster;
import com.zalnenia.util.TriState;

import java.util.List;

/**
 * Keys rows by the item's own key and needs the fragment for strings, resources, status icons and
 * its context.
 */
final class ChatListAdapter extends ListAdapterBase {
  /**
   * Source of resources, strings, the shared status drawables and the context; bindView checks
   * that it is attached before binding.
   */
  final ChatsFragment fragment;

  /**
   * @param dataSource must produce lists of ChatListItem-objects.
   */
  ChatListAdapter(final ChatsFragment fragment, final DataSource dataSource) {
    super(dataSource);
    this.fragment = fragment;
  }

  @Override
  protected final Object getKey(final Object item) {
    // The cast throws ClassCastException if the data source yields anything other than
    // ChatListItem objects.
    ChatListItem ce = (ChatListItem) item;
    return ce.getKey();
  }

  @Override
  public final void bindView(final View view, final Object item) {
    final ChatListItem chatListItem = (ChatListItem) item;
    // Fragment resources and strings are only available while it is attached, so binding stops and
    // the recycled view keeps its old content.
    if (!fragment.isAdded()) {
      return;
    }
    // The tag is set in newView; a view that newView did not create would fail this cast.
    ChatListViewHolder vh = (ChatListViewHolder) view.getTag();

    // Resets the title to normal weight first. The chat branch only sets bold for incoming
    // messages, so rows for outgoing messages keep this value.
    vh.title.setTypeface(null, Typeface.NORMAL);

    // Chat rows and group rows take separate branches, and each branch sets every view it uses.
    if (!chatListItem.isGroup) {
      final Chat chat = chatListItem.chat;
      final Contact2 owner = Alaska.getBbmdsModel().getUser(chat.ownerId);
      final List<String> participants = chat.participants;


      DataSource<ImageSource> firstAvatar = null;
      DataSource<ImageSource> secondAvatar = null;
      DataSource<ImageSource> thirdAvatar = null;
      DataSource<ImageSource> fourthAvatar = null;

      StringBuilder sb = new StringBuilder();
      // Builds the title from all participant names but picks avatars only for the first four. A
      // separator is added only before a non-empty name, so the names "Ann", "" and "Bo" give
      // "Ann, Bo".
      for (int i = 0; i < participants.size(); i++) {
        Contact2 participant = Alaska.getBbmdsModel().getUser(participants.get(i));
        final String participantName = ChatTextFormat.getDisplayName(participant);

        if (i > 0 && !TextUtils.isEmpty(participantName)) {
          sb.append(", ");
        }

        sb.append(participantName);

        if (i == 0) {
          // The first slot shows the participant's own avatar when names are hidden or the chat is
          // not a channel. Otherwise it shows the avatar of the item's channel entry.
          if (!chat.showNames || !chat.isChannel) {
            firstAvatar = Alaska.getBbmdsModel().getAvatar(participant.uri, participant.avatarHash);
          } else {
            firstAvatar = Alaska.getBbmdsModel().getAvatarForEntry(chatListItem.channel);
          }
        } else if (i == 1) {
          secondAvatar = Alaska.getBbmdsModel().getAvatar(participant.uri, participant.avatarHash);
        } else if (i == 2) {
          thirdAvatar = Alaska.getBbmdsModel().getAvatar(participant.uri, participant.avatarHash);
        } else if (i == 3) {
          fourthAvatar = Alaska.getBbmdsModel().getAvatar(participant.uri, participant.avatarHash);
        }
      }


      // The last message is found by the chat's last path segment and its last message id. Its
      // sender, type and delivery state drive the preview, icon and date below.
      final Message2 msg = Alaska.getBbmdsModel().buildCacheKey(
          BbmdsModel.lastPathSegment(chat.uri),
          chat.lastMessageId
      );

      final Contact2 sender = Alaska.getBbmdsModel().getUser(msg.senderUri);

      // A channel title becomes the channel_chats_list_item format filled with the channel name
      // and the participant names. When those names are blank, the last sender's display name is
      // used instead.
      if (chatListItem.chat.isChannel) {
        String justORU = sb.toString();
        sb.setLength(0);
        if (StringUtils.isBlank(justORU)) {
          justORU = sender.displayName;
        }

        sb.append(String.format(fragment.getString(R.string.channel_chats_list_item),
            chatListItem.channel.name,
            justORU
        ));
      }

      if (participants.size() == 0) {
        // The conversation is empty and we should display the default avatar.
        setPhotos(vh, 1, new ImageSource(fragment.getResources().getDrawable(R.drawable.default_avatar)), null, null, null);
        if (chatListItem.chat.showNames) {
          vh.title.setText(sb.toString());
        } else {
          vh.title.setText(R.string.chats_empty_chat);
        }
      } else {
        // Avatars map to slots as left top = first, left bottom = fourth, right top = second and
        // right bottom = third. Passing the real count lets setPhotos show a number above four.
        // With five participants, for example, the left column shows the first and fourth avatars,
        // the right top shows the second, and the right bottom shows "5", so the third avatar is
        // not shown.
        setPhotos(vh,
            participants.size(),
            firstAvatar == null ? null : firstAvatar.get(),
            fourthAvatar == null ? null : fourthAvatar.get(),
            secondAvatar == null ? null : secondAvatar.get(),
            thirdAvatar == null ? null : thirdAvatar.get());

        vh.title.setText(sb.toString());
      }

      // Typing and busy state are only looked up for one-to-one chats, for the other participant.
      // Multi chats always show as not busy.
      final boolean isOtherParticipantBusy;
      final String tmpUserId;
      if (!chat.isMultiChat) {
        if (participants.size() > 0) {
          // In a one-to-one chat, the first participant is the one whose busy state is checked.
          tmpUserId = participants.get(0);
        } else {
          tmpUserId = null;
        }

        CharSequence displayText;
        // Typing text takes precedence over the message preview, and a draft set further down
        // overrides both.
        if (chatListItem.typing) {
          displayText = fragment.getResources().getString(R.string.conversation_is_writing_a_message);
        } else {
          displayText = ChatTextFormat.formatPreview(fragment.context, Alaska.getBbmdsModel(), msg, chat, sender, owner);
        }
        vh.message.setText(displayText);

        if (tmpUserId != null) {
          isOtherParticipantBusy = Alaska.getBbmdsModel().getUser(tmpUserId).busy;
        } else {
          isOtherParticipantBusy = false;
        }
      } else {
        vh.message.setText(ChatTextFormat.formatPreview(fragment.context, Alaska.getBbmdsModel(), msg, chat, sender, owner));
        isOtherParticipantBusy = false;
      }

      // A saved draft under the "message" key replaces the preview text. optString returns an
      // empty string when the key is absent, so with no draft the preview stays.
      String draft = chat.data.optString("message");
      if (!TextUtils.isEmpty(draft)) {
        vh.message.setText(draft);
      }

      Drawable icon;
      // For incoming messages, a draft shows the draft icon. Otherwise ping, call event and file
      // or picture types pick their own icons before delivery state is checked. Only the remaining
      // messages split on Read into read or unread icons, with separate icons for broadcasts.
      if (msg.incoming) {
        if (TextUtils.isEmpty(draft)) {
          if (msg.type == MessageType.Ping) {
            icon = fragment.pingIcon;
          } else if (msg.type == MessageType.CallEvent) {
            icon = fragment.availableIcon;
          } else if (msg.type == MessageType.PictureTransfer || msg.type == MessageType.FileTransfer) {
            icon = fragment.fileIcon;
          } else if (msg.deliveryState == DeliveryState.Read) {
            if (msg.type == MessageType.Broadcast) {
              icon = fragment.broadcastReadIcon;
            } else {
              icon = fragment.readIcon;
            }
          } else {
            if (msg.type == MessageType.Broadcast) {
              icon = fragment.broadcastUnreadIcon;
            } else {
              icon = fragment.unreadIcon;
            }
          }
        } else {
          icon = fragment.draftIcon;
        }
        // For incoming messages, the title is bold until the message reaches the Read state.
        if (msg.deliveryState != DeliveryState.Read) {
          vh.title.setTypeface(null, Typeface.BOLD);
        } else {
          vh.title.setTypeface(null, Typeface.NORMAL);
        }
      } else {
        if (!TextUtils.isEmpty(draft)) {
          icon = fragment.draftIcon;
        } else {
          if (msg.messageState == MessageState.Recalled) {
            icon = fragment.availableIcon;
          } else if (msg.deliveryState == DeliveryState.Sending) {
            if (msg.type == MessageType.Broadcast) {
              icon = fragment.broadcastUnreadIcon;
            } else if (msg.type == MessageType.CallEvent) {
              icon = fragment.availableIcon;
            } else {
              if (msg.type == MessageType.PictureTransfer || msg.type == MessageType.FileTransfer) {
                icon = fragment.fileIcon;
              } else {
                icon = fragment.sendingIcon;
              }
            }
          } else if (msg.deliveryState == DeliveryState.Sent) {
            icon = fragment.sentIcon;
          } else if (msg.deliveryState == DeliveryState.Read) {
            if (chat.isMultiChat) {
              icon = fragment.readIcon;
            } else {
              icon = fragment.receiptIcon;
            }
          } else if (msg.deliveryState == DeliveryState.Delivered) {
            if (chat.isMultiChat) {
              icon = fragment.readIcon;
            } else {
              icon = fragment.deliveredIcon;
            }
          } else if (msg.deliveryState == DeliveryState.Failed) {
            icon = fragment.failIcon;
          } else if (msg.deliveryState == DeliveryState.Pending) {
            icon = fragment.clockIcon;
          } else {
            icon = fragment.availableIcon;
          }
        }
      }

      // A key exchange message overrides both the icon and the text chosen above. In the outgoing
      // branch, a delivery state matched by none of the cases keeps the icon picked earlier.
      if (msg.type == MessageType.KeyExchange) {
        final KeyVerification kv = ContactPolicy.parseKeyVerification(msg.keyExchange);
        // Only a verification with status YES that ContactPolicy reports as failed forces the fail
        // icon. Any other result maps delivery state to icons again, without the draft, type or
        // multi-chat cases.
        if (kv.status == TriState.YES && ContactPolicy.isFailed(kv)) {
          icon = fragment.failIcon;
        } else {
          if (msg.incoming) {
            if (msg.deliveryState == DeliveryState.Read) {
              icon = fragment.readIcon;
            } else {
              icon = fragment.unreadIcon;
            }
          } else {
            if (msg.deliveryState == DeliveryState.Pending) {
              icon = fragment.clockIcon;
            } else if (msg.deliveryState == DeliveryState.Sending) {
              icon = fragment.sendingIcon;
            } else if (msg.deliveryState == DeliveryState.Sent) {
              icon = fragment.sentIcon;
            } else if (msg.deliveryState == DeliveryState.Read) {
              icon = fragment.receiptIcon;
            } else if (msg.deliveryState == DeliveryState.Delivered) {
              icon = fragment.deliveredIcon;
            } else if (msg.deliveryState == DeliveryState.Failed) {
              icon = fragment.failIcon;
            }
          }
        }
        // This runs after the draft override, so a key exchange description replaces a draft too.
        vh.message.setText(ContactPolicy.describeKeyExchange(msg, fragment.context));
      }

      vh.message.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);

      // Shows the busy icon only for a one-to-one chat whose other party is busy. Multi chats and
      // chats without participants get availableIcon.
      vh.title.setCompoundDrawablesWithIntrinsicBounds(isOtherParticipantBusy ? fragment.busyIcon : fragment.availableIcon, null, null, null);

      // The date must be cleared when there is no positive timestamp, or a recycled row would keep
      // an earlier row's date.
      if (msg.timestamp > 0) {
        vh.date.setText(DateFormatter.formatTimestamp(fragment.context, msg.timestamp));
      } else {
        vh.date.setText("");
      }


      // These resets undo call status from an earlier bind of this recycled view before the call
      // check below may set it again.
      vh.date.setVisibility(View.VISIBLE);
      vh.callIcon.setVisibility(View.GONE);
      vh.callProgress.setVisibility(View.GONE);

      // Only show "In call" etc if it's a one-to-one chat.
      if (participants.size() == 1) {
        final Contact2 participant = Alaska.getBbmdsModel().getUser(participants.get(0));
        final CallManager callManager = CallManager.getInstance(fragment.context);
        // Ringing is checked before an active call, so a participant who matches both shows the
        // ringing state.
        final boolean inCallAndRinging = callManager.isCalling(participant);
        final boolean inCallWithThisParticipants = callManager.isInCallWith(participant);
        final boolean muted = callManager.isMuted();
        final long duration = callManager.duration();
        String callInfo = null;

        if (inCallAndRinging) {
          vh.callProgress.setVisibility(View.VISIBLE);
          // While ringing, call manager state 2 selects the calling text and every other state
          // shows connecting.
          if (callManager.state() == 2) {
            callInfo = fragment.context.getString(R.string.voicecall_status_calling);
          } else {
            callInfo = fragment.context.getString(R.string.voicecall_status_connecting);
          }
        } else if (inCallWithThisParticipants) {
          vh.callProgress.setVisibility(View.GONE);
          // The duration is formatted by Toaster.formatDuration and placed in the muted or unmuted
          // duration string.
          callInfo = fragment.context.getString(muted ? R.string.voicecall_status_duration_while_mute : R.string.voicecall_status_duration, Toaster.formatDuration(duration));
        }

        // Call status replaces the date with the call icon and overrides the preview text and icon
        // set above, including a draft or key exchange text.
        if (callInfo != null) {
          vh.date.setVisibility(View.GONE);
          vh.callIcon.setVisibility(View.VISIBLE);
          vh.message.setText(callInfo);
          vh.message.setCompoundDrawablesWithIntrinsicBounds(fragment.availableIcon, null, null, null);
        }
      }
    } else {
      final Group group = chatListItem.group;
      // Icon and name come from the group manager's entry looked up by uri. Last message,
      // timestamp and unread state come from the item's own group.
      final Group groupEntry = Alaska.getGroupManager().getGroup(
          group.uri);

      Drawable groupAvatar = null;
      // A stored icon file is tried first. Drawable.createFromPath returns null when the file
      // cannot be decoded, and that falls through to the built-in icon set.
      if (!groupEntry.iconPath.isEmpty()) {
        groupAvatar = Drawable.createFromPath(groupEntry.iconPath);
      }

      if (groupAvatar == null) {
        TypedArray icons = fragment.getResources().obtainTypedArray(
            R.array.group_icons);
        // iconIndex is cast to int to pick an entry from the group_icons array resource. The
        // TypedArray is recycled after use, as the platform requires.
        groupAvatar = icons.getDrawable((int) groupEntry.iconIndex);

        icons.recycle();
      }

      setPhotos(vh, 1, new ImageSource(groupAvatar), null, null, null);

      // The title combines the group entry's name with NameFormat's text for the group.
      vh.title.setText(fragment.getString(
          R.string.chats_group_chat_item_title,
          groupEntry.name,
          NameFormat.format(fragment.context, group)));
      vh.title.setCompoundDrawablesWithIntrinsicBounds(fragment.availableIcon, null, null, null);

      // The group draft is keyed by conversation uri, and when present it replaces the
      // last-message preview.
      String msgText = Alaska.getGroupManager()
          .getDraft(group.conversationUri);

      if (!TextUtils.isEmpty(msgText)) {
        vh.message.setText(msgText);
      } else {
        // The sender is looked up by the group's lastMessageId within its conversation and is
        // formatted together with the stored last message text.
        GroupMember sender = Alaska.getGroupManager()
            .getGroupMember(
                group.lastMessageId,
                group.conversationUri);

        vh.message.setText(NameFormat.formatGroupMessage(fragment.context, sender, group.lastMessage));
      }

      // The typeface is set on both paths because the row view is recycled from other groups or
      // chats.
      if (group.unread) {
        vh.message.setCompoundDrawablesWithIntrinsicBounds(fragment.unreadIcon, null, null, null);
        vh.title.setTypeface(null, Typeface.BOLD);
      } else {
        vh.message.setCompoundDrawablesWithIntrinsicBounds(fragment.readIcon, null, null, null);
        vh.title.setTypeface(null, Typeface.NORMAL);
      }

      // Applied after the read state so the draft icon wins, while an unread group keeps its bold
      // title.
      if (!TextUtils.isEmpty(msgText)) {
        vh.message.setCompoundDrawablesWithIntrinsicBounds(fragment.draftIcon, null, null, null);
      }

      if (group.timestamp > 0) {
        vh.date.setText(DateFormatter.formatTimestamp(fragment.context, group.timestamp));
      } else {
        vh.date.setText("");
      }


      // Group rows never show call status, so the call views are hidden on every bind.
      vh.date.setVisibility(View.VISIBLE);
      vh.callIcon.setVisibility(View.GONE);
      vh.callProgress.setVisibility(View.GONE);
    }
  }

  @Override
  public final View newView(final int position, final View convertView, final ViewGroup parent) {
    // attachToRoot is false so the list can add the row itself, while the parent still supplies
    // layout params.
    View vi = LayoutInflater.from(Alaska.getContext()).inflate(R.layout.list_item_chat, parent, false);

    // Each child view is looked up once here, so later binds of this row only read holder fields.
    ChatListViewHolder vh = new ChatListViewHolder(this);

    vh.photoContainerLeft = (ViewGroup) vi.findViewById(R.id.chat_photo_container_left);
    vh.photoLeftTop = (ObservingImageView) vi.findViewById(R.id.chat_photo_left_top);
    vh.photoLeftBottom = (ObservingImageView) vi.findViewById(R.id.chat_photo_left_bottom);
    vh.photoContainerRight = (ViewGroup) vi.findViewById(R.id.chat_photo_container_right);
    vh.photoRightTop = (ObservingImageView) vi.findViewById(R.id.chat_photo_right_top);
    vh.photoRightBottom = (ObservingImageView) vi.findViewById(R.id.chat_photo_right_bottom);
    vh.participants = (TextView) vi.findViewById(R.id.chat_photo_participants);
    vh.title = (InlineImageTextView) vi.findViewById(R.id.chat_title);
    vh.message = (InlineImageTextView) vi.findViewById(R.id.chat_message);
    vh.date = (TextView) vi.findViewById(R.id.chat_date);
    vh.callIcon = (ImageView) vi.findViewById(R.id.is_in_call_icon);
    vh.callProgress = (ProgressBar) vi.findViewById(R.id.in_call_progress_chats_tab);
    // bindView reads this tag back, so it must be set before the view is returned.
    vi.setTag(vh);

    return vi;
  }


  /**
   * Shows each non-null avatar in its slot and hides null ones, then hides a column whose contents
   * are all hidden. Visibility is set on both paths of each slot because the views are reused
   * between rows.
   */
  private static void setPhotos(final ChatListViewHolder holder,
                                final int participantCount,
                                final ImageSource avatarLeftTop,
                                final ImageSource avatarLeftBottom,
                                final ImageSource avatarRightTop,
                                final ImageSource avatarRightBottom) {
    if (avatarLeftTop == null) {
      holder.photoLeftTop.setVisibility(View.GONE);
    } else {
      holder.photoLeftTop.setVisibility(View.VISIBLE);
      holder.photoLeftTop.setObservableImage(avatarLeftTop);
    }
    if (avatarLeftBottom == null) {
      holder.photoLeftBottom.setVisibility(View.GONE);
    } else {
      holder.photoLeftBottom.setVisibility(View.VISIBLE);
      holder.photoLeftBottom.setObservableImage(avatarLeftBottom);
    }
    holder.photoContainerLeft.setVisibility((avatarLeftTop == null && avatarLeftBottom == null) ? View.GONE : View.VISIBLE);

    if (avatarRightTop == null) {
      holder.photoRightTop.setVisibility(View.GONE);
    } else {
      holder.photoRightTop.setVisibility(View.VISIBLE);
      holder.photoRightTop.setObservableImage(avatarRightTop);
    }

    // Above four participants, the right bottom shows the count, so six participants give the text
    // "6". With four or fewer, the count is hidden and the avatar is used if present.
    if (participantCount > 4) {
      holder.photoRightBottom.setVisibility(View.GONE);
      holder.participants.setText(Integer.toString(participantCount));
      holder.participants.setVisibility(View.VISIBLE);
    } else {
      holder.participants.setVisibility(View.GONE);
      if (avatarRightBottom == null) {
        holder.photoRightBottom.setVisibility(View.GONE);
      } else {
        holder.photoRightBottom.setVisibility(View.VISIBLE);
        holder.photoRightBottom.setObservableImage(avatarRightBottom);
      }
    }
    // Decided from the views' resulting visibility rather than the arguments, so the count text
    // alone keeps the right column visible.
    boolean hideRight = (holder.photoRightTop.getVisibility() == View.GONE &&
        holder.photoRightBottom.getVisibility() == View.GONE &&
        holder.participants.getVisibility() == View.GONE);
    holder.photoContainerRight.setVisibility(hideRight ? View.GONE : View.VISIBLE);
  }
}
