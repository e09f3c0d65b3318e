package com.zalnenia.ui.chatlist;

import android.view.View;

import com.zalnenia.Alaska;
import com.zalnenia.data.SystemMessage;
import com.zalnenia.observable.AbstractSystemNotification;
import com.zalnenia.util.SystemMessages;
import com.zalnenia.util.TriState;

import java.util.List;

/**
 * Runnable that shows the system message list when it
 * has messages and none of their users is still MAYBE,
 * and hides it when there are no messages.
 */
final class MessageListTask extends AbstractSystemNotification {
	
	/** The hosting fragment for this runnable. */
	final ChatsFragment fragment;
	
	/**
	 * @param fragment - the hosting fragment for this runnable.
	 */
	MessageListTask(ChatsFragment fragment) {
		super((byte) 0);
		this.fragment = fragment;
	}
	
	
	/** {@inheritDoc} */
	@Override
	protected final void update() {
        // With no system messages source there is nothing to show, and the layout keeps its
        // current visibility.
        if (Alaska.getBbmdsModel().getSystemMessages() == null) {
        	return;
        }
        List<SystemMessage> messageList = (List<SystemMessage>) Alaska.getBbmdsModel().getSystemMessages().get();

        // Counts YES messages whose user is still MAYBE; any such message keeps the list from
        // being refreshed.
        int unreadAndNotAccepted = 0;
        if (messageList != null && messageList.size() > 0) {
        	boolean hasSeenMessages = false;
        	for (SystemMessage m : messageList) {
        		if (m.exists == TriState.YES) {
        			hasSeenMessages = true;
        			
        			// A message whose user is still MAYBE keeps the list hidden.
                    if (SystemMessages.hasUser(m)) {
                    	String id = SystemMessages.getUserId(m);
                        if (Alaska.getBbmdsModel().getUser(id).exists == TriState.MAYBE) {
                        	unreadAndNotAccepted++;
                        }
                    }
        		}
        	}
            
            // Show the list only when some message is YES and no user is still MAYBE.
            if (hasSeenMessages && unreadAndNotAccepted == 0) {
                fragment.systemMessageLayout.setVisibility(View.VISIBLE);
                if (messageList == null) {
                    throw new NullPointerException("messageList can not be null");
                }
                fragment.systemMessageAdapter.messages = messageList;
                fragment.systemMessageAdapter.refresh();
                // Group 0 is the one whose expanded state sets the layout type.
                fragment.checkLayoutType(fragment.systemMessageList.isGroupExpanded(0));
            }
        } else {
            fragment.systemMessageLayout.setVisibility(View.GONE);
        }
	}
}
