package com.zalnenia.ui.banner;

import android.view.View;

import com.zalnenia.R;
import com.zalnenia.ui.activities.MainActivity;

/**
 * The button of the channel promotion row: opens Discover Channels, as a tap on the row does.
 */
final class ChannelPromoClickListener implements View.OnClickListener {
    final UpdatesAdapter adapter;

    ChannelPromoClickListener(UpdatesAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        MainActivity activity = (MainActivity) this.adapter.activity;
        activity.selectMenuItem(R.id.slide_menu_item_main_discover_channels);
        activity.openMenuItem(R.id.slide_menu_item_main_discover_channels);
    }
}
