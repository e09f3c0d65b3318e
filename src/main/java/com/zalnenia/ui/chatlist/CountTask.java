package com.zalnenia.ui.chatlist;

import com.zalnenia.Alaska;
import com.zalnenia.observable.Listener;

import java.util.List;

/**
 * Task that sums up the sizes of three lists; the
 * ads list only counts when ads are enabled.
 */
final class CountTask extends Listener {
	
	/** The hosting fragment for this task. */
	final ChatsFragment fragment;
	
	/**
	 * @param fragment - the hosting fragment for this task.
	 */
	CountTask(ChatsFragment fragment) {
		this.fragment = fragment;
	}
	
	
	/** {@inheritDoc} */
	@Override
	protected final Object compute() {
        List unseenChats = (List) Alaska.getBbmdsModel().getInvites().get();
        int chatSize = unseenChats.size();
        boolean adsEnabled = Alaska.getBbmdsModel().getGlobal("adsEnabled").json.optBoolean("value", false);
        int adSize = adsEnabled ? ((List) Alaska.getBbmdsModel().getAdInvites().get()).size() : 0;
        List activeGroups = (List) Alaska.getGroupManager().getInvites().get();
        int groupSize = activeGroups.size();
        int size = chatSize + adSize + groupSize;
        
        return size;
	}
}
