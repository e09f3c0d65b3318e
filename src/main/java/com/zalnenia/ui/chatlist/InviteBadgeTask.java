package com.zalnenia.ui.chatlist;

import android.view.View;

import com.zalnenia.R;
import com.zalnenia.observable.AbstractSystemNotification;
import com.zalnenia.ui.activities.MainActivity;

/**
 * Shows the received invites item with its count on the
 * chats fragment when the count is above zero, hides it otherwise.
 */
final class InviteBadgeTask extends AbstractSystemNotification {
	
	/** The hosting fragment for this task. */
	final ChatsFragment fragment;
	
	/**
	 * @param fragment - the hosting fragment for this task.
	 */
	InviteBadgeTask(ChatsFragment fragment) {
		super((byte) 0);
		this.fragment = fragment;
	}
	
	
	/** {@inheritDoc} */
	@Override
	protected final void update() {
		// Zero or a negative count hides the item and sets inviteState to 0; any positive count
		// shows it and sets inviteState to 1.
		int count = (Integer) fragment.unreadCountListener.get();
		if (count > 0) {
    		// The count is passed twice, once to choose the plural form and once as the format
    		// argument.
    		fragment.invitesCount.setText(fragment.getResources().getQuantityString(R.plurals.invites_received_chat_item_count, count, count));
    		fragment.invitesItem.setVisibility(View.VISIBLE);
    		((MainActivity) fragment.getActivity()).inviteState = 1;
		} else {
			fragment.invitesItem.setVisibility(View.GONE);
			((MainActivity) fragment.getActivity()).inviteState = 0;
		}
	}
}
