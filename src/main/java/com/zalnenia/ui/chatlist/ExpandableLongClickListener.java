package com.zalnenia.ui.chatlist;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.zalnenia.R;
import com.zalnenia.data.SystemMessage;
import com.zalnenia.ui.activities.MainActivity;

/**
 * Listener to handle the long clicking on an item in the expandable list view.
 */
final class ExpandableLongClickListener implements AdapterView.OnItemLongClickListener {
	
	/** The hosting fragment for this class. */
	final ChatsFragment fragment;
	
	/**
	 * @param fragment - the hosting fragment for this class.
	 */
	ExpandableLongClickListener(ChatsFragment fragment) {
		this.fragment = fragment;
	}

	
	/** {@inheritDoc} */
	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
		boolean handledClick = false;
		
		long elPos = fragment.systemMessageList.getExpandableListPosition(pos);
        int pType = ExpandableListView.getPackedPositionType(elPos);
        int group = ExpandableListView.getPackedPositionGroup(elPos);
        int child = ExpandableListView.getPackedPositionChild(elPos);
        
        if (pType == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
        	SystemMessage message = (SystemMessage) fragment.systemMessageAdapter.getChild(group, child);
        	fragment.selectedSystemMessage = message;
        	handledClick = true;
        }
        
		// A group without children is asked for its first child.
		if (pType == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
			if (fragment.systemMessageAdapter.getChildrenCount(group) == 0) {
				SystemMessage message = (SystemMessage) fragment.systemMessageAdapter.getChild(group, 0);
				fragment.selectedSystemMessage = message;
				handledClick = true;
			}
		}
		
		// The system messages menu item is selected before opening, so openSelectedItem acts on
		// that entry and the selectedSystemMessage set above.
		if (handledClick) {
			MainActivity a = (MainActivity) fragment.getActivity();
			a.selectMenuItem(R.id.slide_menu_item_main_system_messages);
			a.openSelectedItem();
		}
		
		return handledClick;
	}
}
