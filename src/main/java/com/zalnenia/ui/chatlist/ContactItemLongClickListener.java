package com.zalnenia.ui.chatlist;

import android.view.View;
import android.widget.AdapterView;

import com.zalnenia.util.FeedItem;
import com.zalnenia.util.ItemActionTask;

final class ContactItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final UpdatesFragment fragment;

    ContactItemLongClickListener(UpdatesFragment fragment) {
        this.fragment = fragment;
    }
    /**
     * Perform an action on the update which was long clicked.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View itemLayout, int position, long id) {
        // While an ItemActionTask is active, the press is ignored but still consumed, and
        // selectedItem is only replaced when a new task starts.
        if (fragment.itemActionTask == null || !fragment.itemActionTask.active) {
        	fragment.selectedItem = (FeedItem) fragment.updatesState.getItem(position);
        	fragment.itemActionTask = new ItemActionTask(fragment.context, fragment.activity, fragment, fragment.selectedItem);
        	fragment.itemActionTask.start();
        }
        return true;
    }
}
