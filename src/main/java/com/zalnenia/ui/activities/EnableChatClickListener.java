/*
 * On a click, dispatches a change to the "channel" list that sets chatsEnabled to true for the
 * activity's channel URI. No view is changed here, and a JSON error is only logged, so then
 * nothing is sent.
 */
package com.zalnenia.ui.activities;

import android.view.View;

import com.zalnenia.Logger;
import com.zalnenia.data.ConversationRequests;

import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/** Turns on chats for the channel: a change of the channel's settings. */
final class EnableChatClickListener implements View.OnClickListener {
    final ChannelChatListActivity activity;

    EnableChatClickListener(ChannelChatListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            activity.model.dispatch(ConversationRequests.createListChange(Collections.singletonList(
                    new JSONObject().put("uri", activity.getChannelUri()).put("chatsEnabled", true)), "channel"));
        } catch (JSONException e) {
            Logger.error(e);
        }
    }
}
