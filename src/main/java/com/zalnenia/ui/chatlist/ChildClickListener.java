package com.zalnenia.ui.chatlist;

import android.view.View;
import android.widget.ExpandableListView;

import com.zalnenia.data.SystemMessage;

/**
 * Listener to handle the clicking of an item in
 * System Messages Expandable List View
 */
final class ChildClickListener implements ExpandableListView.OnChildClickListener {
	
	/** The hosting fragment for this class. */
	final ChatsFragment fragment;
	
	/**
	 * @param fragment - the hosting fragment for this class.
	 */
	ChildClickListener(ChatsFragment fragment) {
		this.fragment = fragment;
	}
	
	
	/** {@inheritDoc} */
	@Override
	public final boolean onChildClick(ExpandableListView parent, View view, int gPos, int cPos, long id) {
		SystemMessage message = (SystemMessage) fragment.systemMessageAdapter.getChild(gPos, cPos);
		fragment.showSystemMessage(message);
		return true;
	}
}
