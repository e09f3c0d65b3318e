package com.zalnenia.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zalnenia.Alaska;
import com.zalnenia.Logger;
import com.zalnenia.R;
import com.zalnenia.data.ChannelPost;
import com.zalnenia.data.Contact;
import com.zalnenia.data.ConversationRequests;
import com.zalnenia.data.InviteType;
import com.zalnenia.data.format.ChatTextFormat;
import com.zalnenia.ui.chatlist.UpdatesFragment;

import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Performs an action on the update that was long pressed: it offers to hide the update (a contact
 * update or a channel post leaves its list in the core) or to block the contact's updates, and
 * stays active until the choice is made or the options close.
 */
public class ItemActionTask {
    private final Context context;
    private final Activity activity;
    private final FeedItem item;
    public boolean active;

    /** The fragment is the list the update was pressed in. */
    public ItemActionTask(Context context, Activity activity, UpdatesFragment fragment, FeedItem item) {
        this.context = context;
        this.activity = activity;
        this.item = item;
    }

    /** Shows the options of the update; an update with none ends the task at once. */
    public void start() {
        final String[] options;
        if (item.type == FeedItemType.CONTACT) {
            String name = ChatTextFormat.getDisplayName(Alaska.getBbmdsModel().getUser(((Contact) item.data).userUri));
            options = new String[] {context.getString(R.string.updates_hide), context.getString(R.string.updates_block, name)};
        } else if (item.type == FeedItemType.CHANNEL) {
            options = new String[] {context.getString(R.string.updates_hide)};
        } else {
            return;
        }
        active = true;
        new AlertDialog.Builder(activity).setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                perform(which);
            }
        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                active = false;
            }
        }).show();
    }

    /** 0 hides the update; 1 blocks every update of its contact. */
    void perform(int option) {
        try {
            if (item.type == FeedItemType.CHANNEL) {
                remove("channelUpdate", new JSONObject().put("postId", ((ChannelPost) item.data).postId));
            } else if (option == 0) {
                remove("contactUpdate", new JSONObject().put("id", ((Contact) item.data).id));
            } else {
                JSONObject blocked = new JSONObject().put("userUri", ((Contact) item.data).userUri)
                        .put("type", InviteType.All.name()).put("typeUri", "");
                Alaska.getBbmdsModel().send(ConversationRequests.listAdd(Collections.singletonList(blocked), "userBlockedItem"));
            }
        } catch (JSONException e) {
            Logger.error(e);
        }
    }

    private static void remove(String list, JSONObject key) {
        Alaska.getBbmdsModel().send(ConversationRequests.listRemove(Collections.singletonList(key), list));
    }
}
