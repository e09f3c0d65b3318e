package com.zalnenia.ui.activities;

import android.content.Intent;

import com.zalnenia.Logger;
import com.zalnenia.R;
import com.zalnenia.groups.ClientRequestQueue;
import com.zalnenia.groups.GroupJsonBuilder;
import com.zalnenia.ui.chatlist.OverflowListener;
import com.zalnenia.ui.slidingmenu.SlidingMenuItem;

import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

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
            try {
                JSONObject chat = new JSONObject().put("subject", activity.getString(R.string.group_new_chat_subject));
                ((ClientRequestQueue) activity.service).send(GroupJsonBuilder.add(Collections.singletonList(chat),
                        "groupConversation").setGroupUri(activity.groupUri));
            } catch (JSONException e) {
                Logger.error(e);
            }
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
