package com.zalnenia.ui.chatlist;

import com.zalnenia.Alaska;
import com.zalnenia.voice.CallManager;
import com.zalnenia.data.Channel;
import com.zalnenia.data.Chat;
import com.zalnenia.data.loader.AsyncLoader;
import com.zalnenia.groups.Group;
import com.zalnenia.observable.DataSource;
import com.zalnenia.observable.Result;
import com.zalnenia.ui.activities.ChatListItem;
import com.zalnenia.util.TriState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Custom loader for sorted chats, conversations, and groups.
 */
final class SortedListLoader extends AsyncLoader<ChatListItem> {
	
	/** The hosting fragment for this loader. */
	final ChatsFragment fragment;
	
	/**
	 * @param fragment - the hosting fragment for this loader.
	 */
	SortedListLoader(ChatsFragment chatsFragment) {
		fragment = chatsFragment;
	}
	
	
	/** {@inheritDoc} */
    @Override
    protected final List<ChatListItem> load() {
        // Get the source data
        DataSource<List<Chat>> chatSource = Alaska.getBbmdsModel().getChats();
        Result groupResult = Alaska.getGroupManager().getGroups();

        // Create a fat list of all the items
		List<Chat> chatList = chatSource.get();
		
		// The capacity covers every chat and every group, even though groups without activity are
		// skipped later.
		int chatListSize = chatList.size();
        int totalSize = chatListSize + ((List) groupResult.get()).size();
		List<ChatListItem> chats = new ArrayList<ChatListItem>(totalSize);
		// While groups or sync are pending, an empty list is returned and nothing is sorted.
		if (groupResult.isPending() || Alaska.getBbmdsModel().getSyncState().isPending()) {
		    return chats;
		}
		
        // Also hold the sort time of each item.
        ArrayList<Long> keys = new ArrayList<Long>(totalSize);
        String ourUserId = CallManager.getInstance(fragment.context).getUserId();
        
        for (Chat chat : chatList) {
            // Flag looked up by the first participant and the chat id.
            boolean isConversationMode = false;
            
            String participant = null;
        	if (chat.participants != null && chat.participants.size() > 0) {
        		participant = chat.participants.get(0);
        	}
        	
            if (participant != null) {
                // The conversation mode key joins the first participant and the chat id with "|";
                // only YES enables the mode, and chats without participants never have it.
                String key = participant + "|" + chat.id;
                TriState flag = Alaska.getBbmdsModel().getConversationMode(key);
                if (flag == TriState.YES) {
                    isConversationMode = true;
                }
            }
            
            ChatListItem chatListItem;
            long time;
            
            if (chat.isChannel) {
            	// It's a channel so wrap it accordingly
            	Channel channel = Alaska.getBbmdsModel().getChannel(chat.uri);
            	chatListItem = new ChatListItem(chat, channel, isConversationMode);
            	time = chatListItem.getTimestamp();
            } else {
                chatListItem = new ChatListItem(chat, isConversationMode);
                // Multi-chats, chats without participants and chats whose first participant is not
                // our user sort by their own timestamp.
                if (chat.isMultiChat || participant == null || !participant.equals(ourUserId)) {
                    time = chatListItem.getTimestamp();
                } else {
                    // A chat whose first participant is our own user goes to the top.
                    time = Long.MAX_VALUE;
                }
            }
            chats.add(chatListItem);
            keys.add(time);
        }
        // Also add in groups that have activity or are active
        for (int i = 0; i < ((List) groupResult.get()).size(); i++) {
            // Only groups with positive timestamp or that are active are listed.
            if (((Group) ((List) groupResult.get()).get(i)).timestamp > 0
                    || Alaska.getGroupManager().isActive(((Group) ((List) groupResult.get()).get(i)).uri)) {
				ChatListItem ChatListItem = new ChatListItem((Group) ((List) groupResult.get()).get(i));
				chats.add(ChatListItem);
				keys.add(ChatListItem.getTimestamp());
            }
        }
        // Sort the indices of keys manually
        int keySize = keys.size();
        // The indices are sorted rather than the items, so each item keeps its key.
        // Collections.sort is stable, so equal times keep insertion order, with chats before
        // groups.
        List<Integer> indices = new ArrayList<Integer>(keySize);
        // make an array list of all the integers
        for (int ind = 0; ind < keySize; ind++) {
            indices.add(ind);
        }
        Collections.sort(indices, new TimeComparator(this, keys));
        
        // Reorder the items based on the now sorted indices
        ArrayList<ChatListItem> reorderedChats = new ArrayList<ChatListItem>();
        reorderedChats.ensureCapacity(keySize);
        
        for (int j = 0; j < keySize; j++) {
            // Example: keys [5, MAX, 9] sort the indices to [1, 2, 0].
            ChatListItem chatListItem = chats.get(indices.get(j));
            reorderedChats.add(chatListItem);
        }
        
        return reorderedChats;
    }
}
