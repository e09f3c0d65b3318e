package com.zalnenia.ui.chatlist;

import com.zalnenia.voice.CallManager;
import com.zalnenia.util.async.Callback;

import java.util.List;

/**
 * Callback that, once run, optionally resets the call manager
 * and then deletes the given items.
 */
final class ActionCallback implements Callback {
	
	/** The hosting fragment for this callback. */
	final ChatsFragment fragment;
	
	/** Whether or not a reset should be performed. */
	final boolean clearCache;
	
	/** The items to delete once actions are performed. */
	final List items;
	
	
	/**
	 * @param fragment - the hosting fragment for this callback.
	 * @param clearCache - whether or not a reset is performed first.
	 * @param items - the items to delete once actions are performed. 
	 */
	ActionCallback(ChatsFragment fragment, boolean clearCache, List items) {
		this.fragment = fragment;
		this.clearCache = clearCache;
		this.items = items;
	}
	
	
	@Override
	public final void onComplete() {
		if (clearCache) {
			CallManager.getInstance(fragment.context).reset();
		}
		ChatsFragment.deleteConversations(items);
	}
}
