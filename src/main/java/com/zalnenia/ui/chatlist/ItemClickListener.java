/*
 * Handles taps on the main updates list by reading the row from the fragment's channelState and
 * acting on its FeedItemType. Contacts, channel posts and sponsored posts open through
 * ActivityTypeLabels. The all-channels promotion selects and opens the discover-channels menu
 * entry. A group update is not opened here but parked on the fragment.
 */
package com.zalnenia.ui.chatlist;

import android.view.View;
import android.widget.AdapterView;

import com.zalnenia.R;
import com.zalnenia.ads.Ad;
import com.zalnenia.groups.AppGroup;
import com.zalnenia.data.ChannelPost;
import com.zalnenia.data.Contact;
import com.zalnenia.util.ActivityTypeLabels;
import com.zalnenia.util.FeedItem;

final class ItemClickListener implements AdapterView.OnItemClickListener {
    final UpdatesFragment fragment;
    
    ItemClickListener(UpdatesFragment fragment) {
        this.fragment = fragment;
    }
    /**
     * Opens the update which was clicked.
     */
    @Override
    public void onItemClick(final AdapterView<?> parent, final View itemLayout, final int position, final long id) {
        final FeedItem item = (FeedItem) fragment.channelState.getItem(position);
        switch (item.type) {
            case CONTACT:
                ActivityTypeLabels.openContact((Contact) item.data, fragment.activity, fragment.context);
                break;
            case GROUP:
                final AppGroup groupFeedItem = (AppGroup) item.data;
                final String groupUri = item.groupUri;
                // The group data and its group URI are wrapped in a new FeedItem and stored in
                // pendingUpdate, and listListener is activated; OpenGroupUpdateMonitor reads and
                // clears pendingUpdate when it opens the update.
                fragment.pendingUpdate = new FeedItem(groupFeedItem, groupUri);
                fragment.listListener.activate();
                break;
            case CHANNEL:
                ActivityTypeLabels.openChannel((ChannelPost) item.data, fragment.activity);
                break; 
            case SPONSOREDPOST:
        		ActivityTypeLabels.openAd((Ad) item.data, fragment.activity, fragment.context);
        		break;
            case CHANNELPROMOTIONALL: 
            	fragment.activity.selectMenuItem(R.id.slide_menu_item_main_discover_channels);
                fragment.activity.openMenuItem(R.id.slide_menu_item_main_discover_channels);
        		break;
        	default:
        		break;
        }
    }
}
