package com.zalnenia.ui.chatlist;

import com.zalnenia.Alaska;
import com.zalnenia.observable.Listener;

import java.util.List;

/**
 * Task to see if there are no conversations,
 * no system messages and no unread count above zero,
 * in which case the fragment is empty.
 */
final class IsEmptyTask extends Listener {
	
	/** The hosting fragment for this task. */
	final ChatsFragment fragment;
	
	/**
	 * @param fragment - the hosting fragment for this task.
	 */
	IsEmptyTask(ChatsFragment fragment) {
		this.fragment = fragment;
	}
	
	
	/** {@inheritDoc} */
	@Override
	protected final Object compute() {
		// Empty only when there are no conversations, no system messages and an unread count of
		// zero or below; any one of them makes it non-empty.
		boolean isEmpty = ((List) fragment.createConversationsObserver().get()).size() <= 0
				&& ((List) Alaska.getBbmdsModel().getSystemMessages().get()).size() <= 0
				&& (Integer) fragment.unreadCountListener.get() <= 0;
		return isEmpty;
	}
}
