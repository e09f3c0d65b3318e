package com.zalnenia.ui.activities;

import android.content.Intent;
import com.zalnenia.R;
import com.zalnenia.ui.chatlist.OverflowListener;
import com.zalnenia.ui.slidingmenu.SlidingMenuItem;

/** The lobby menu's items. */
final class LobbySlidingMenuItemListener implements OverflowListener {
    private final GroupLobbyActivity activity;

    LobbySlidingMenuItemListener(GroupLobbyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOptionSelected(SlidingMenuItem item, int position) {
        int id = item.index;
        if (id == R.id.slide_menu_item_groups_lobby_new_chat) {
            new ChatAreaClickListener(activity).onClick(null);
        } else if (id == R.id.slide_menu_item_groups_lobby_add_picture) {
            Intent intent = new Intent(activity, GroupPictureActivity.class);
            intent.putExtra("groupUri", activity.groupUri);
            intent.putExtra("addpic", true);
            activity.startActivity(intent);
        } else if (id == R.id.slide_menu_item_groups_lobby_add_list) {
            new ListAreaClickListener(activity).onClick(null);
        } else if (id == R.id.slide_menu_item_groups_lobby_add_event) {
            GroupLobbyActivity.addEvent(activity);
        } else if (id == R.id.slide_menu_item_groups_lobby_view_profile) {
            activity.openGroupProfile();
        } else if (id == R.id.slide_menu_item_groups_lobby_view_settings) {
            GroupLobbyActivity.openSettings(activity);
        } else if (id == R.id.slide_menu_item_groups_lobby_invite) {
            GroupLobbyActivity.showInviteOptions(activity);
        }
    }
}
