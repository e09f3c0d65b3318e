/*
 * Handles a tap in the contact updates list by reading the item at the tapped position from the
 * fragment's updatesState and opening its contact through ActivityTypeLabels.
 */
package com.zalnenia.ui.chatlist;

import android.view.View;
import android.widget.AdapterView;

import com.zalnenia.data.Contact;
import com.zalnenia.util.ActivityTypeLabels;
import com.zalnenia.util.FeedItem;

final class ContactItemClickListener implements AdapterView.OnItemClickListener {
    final UpdatesFragment fragment;
    
    ContactItemClickListener(UpdatesFragment fragment) {
        this.fragment = fragment;
    }
    /**
     * Opens the contact update which was clicked.
     */
    @Override
    public void onItemClick(final AdapterView<?> parent, final View itemLayout, final int position, final long id) {
        // The item data is cast to Contact, so each row reachable here must carry a Contact.
        final FeedItem item = (FeedItem) fragment.updatesState.getItem(position);
        ActivityTypeLabels.openContact((Contact) item.data, fragment.activity, fragment.context);
    }  
}
