/*
 * Builds the widget's list of at most twelve chat and group rows, newest first. load returns an
 * empty list while the group list or the connection state is still pending. Otherwise each chat
 * gets a sort key and each group gets its timestamp as a key, all in one long array. A
 * PriorityQueue ordered by TimestampComparator is then drained. Index values below the chat count
 * stand for chats, and the rest stand for groups. A chat's key is its timestamp, or Long.MAX_VALUE
 * when it is a non-multi chat without an entry avatar whose first participant equals the call
 * partner id.
 */
package com.zalnenia.ui.widget;

import com.zalnenia.Alaska;
import com.zalnenia.data.BbmdsModel;
import com.zalnenia.data.Chat;
import com.zalnenia.data.loader.AsyncLoader;
import com.zalnenia.groups.Group;
import com.zalnenia.observable.DataSource;
import com.zalnenia.observable.Result;
import com.zalnenia.ui.activities.ChatListItem;
import com.zalnenia.util.TriState;
import com.zalnenia.voice.CallManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.PriorityQueue;

final class ChatItemsLoader extends AsyncLoader<ChatListItem> {
    final ChatRemoteViewsFactory owner;

    ChatItemsLoader(final ChatRemoteViewsFactory owner) {
        this.owner = owner;
    }

    @Override
    protected final List<ChatListItem> load() {
        final BbmdsModel model = Alaska.getBbmdsModel();
        final DataSource<List<Chat>> avatarList = model.getAvatarList();
        final Result groupsResult = Alaska.getGroupManager().getGroups();
        final List groups = (List) groupsResult.get();
        final List<Chat> chats = avatarList.get();
        final List emptyList = new ArrayList(chats.size() + groups.size());
        // While either source is pending, the pre-sized empty list is returned instead of partial
        // data.
        if (!groupsResult.isPending() && !model.getConnectionState().isPending()) {
            final int total = groups.size() + chats.size();
            List result;
            if (total == 0) {
                result = Collections.emptyList();
            } else {
                final int size = chats.size();
                // There is one slot per candidate. Indices 0 to size-1 hold chat keys and size to
                // total-1 hold group keys, so the queue only has to carry ints.
                final long[] array = new long[total];
                final String callPartnerUri = CallManager.getInstance(this.owner.context).getUserId();
                // A plain chat with the current call partner sorts first
                for (int i = 0; i < size; ++i) {
                    final Chat chat = chats.get(i);
                    if (callPartnerUri == null || chat.hasEntryAvatar || chat.isMultiChat || chat.participants == null || chat.participants.size() <= 0 || !callPartnerUri.equals(chat.participants.get(0))) {
                        array[i] = chats.get(i).timestamp;
                    } else {
                        // Long.MAX_VALUE outranks any timestamp, so this chat is removed from the
                        // queue first.
                        array[i] = Long.MAX_VALUE;
                    }
                }
                for (int j = 0; j < groups.size(); ++j) {
                    array[j + size] = ((Group) groups.get(j)).timestamp;
                }
                final PriorityQueue<Integer> priorityQueue = new PriorityQueue<Integer>(total, new TimestampComparator(this, array));
                for (int k = 0; k < size; ++k) {
                    priorityQueue.add(k);
                }
                // Every chat is queued, but a group with a timestamp of zero or less is left out.
                for (int l = size; l < total; ++l) {
                    if (array[l] > 0L) {
                        priorityQueue.add(l);
                    }
                }
                final ArrayList items = new ArrayList();
                // Only the top twelve are taken. For example, 20 candidates give 12 rows and 5
                // candidates give 5.
                for (int count = 0; count < 12 && !priorityQueue.isEmpty(); ++count) {
                    final int intValue = priorityQueue.remove();
                    if (intValue < size) {
                        final Chat chat = chats.get(intValue);
                        // The typing flag is true only when the conversation mode for the key
                        // "firstParticipant|chatUri" is YES. With no participants it is false.
                        final String s = (chat.participants != null && chat.participants.size() > 0) ? chat.participants.get(0) : null;
                        items.add(new ChatListItem(chat, (s != null) && this.owner.getMessaging().getConversationMode(s + '|' + chat.uri) == TriState.YES));
                    } else {
                        items.add(new ChatListItem((Group) groups.get(intValue - size)));
                    }
                }
                result = items;
            }
            return result;
        }
        return emptyList;
    }
}
