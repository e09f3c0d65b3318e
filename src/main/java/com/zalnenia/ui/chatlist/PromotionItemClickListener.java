/*
 * Handles taps on the promotion list, reading the row from the fragment's sponsoredState. Channel
 * posts and sponsored posts open through ActivityTypeLabels, a channel promotion opens the
 * discover-channels menu entry, and any other type does nothing.
 */
package com.zalnenia.ui.chatlist;

import android.view.View;
import android.widget.AdapterView;

import com.zalnenia.R;
import com.zalnenia.ads.Ad;
import com.zalnenia.data.ChannelPost;
import com.zalnenia.util.ActivityTypeLabels;
import com.zalnenia.util.FeedItem;

final class PromotionItemClickListener implements AdapterView.OnItemClickListener {
    final UpdatesFragment fragment;
    
    PromotionItemClickListener(UpdatesFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onItemClick(final AdapterView<?> parent, final View itemLayout, final int position, final long id) {
        final FeedItem item = (FeedItem) fragment.sponsoredState.getItem(position);
        switch (item.type) {
            case CHANNEL:
                ActivityTypeLabels.openChannel((ChannelPost) item.data, fragment.activity);
                break; 
            case SPONSOREDPOST:
        		ActivityTypeLabels.openAd((Ad) item.data, fragment.activity, fragment.context);
        		break;
    		// This list reacts to CHANNELPROMOTION, while the main list's click listener reacts to
    		// CHANNELPROMOTIONALL; both lead to the same menu entry.
    		case CHANNELPROMOTION:
    			fragment.activity.selectMenuItem(R.id.slide_menu_item_main_discover_channels);
                fragment.activity.openMenuItem(R.id.slide_menu_item_main_discover_channels);
    			break;
        	default:
        		break;
        }
    }

}
