package com.zalnenia.ui.activities;

import android.app.ActionBar;
import android.content.Context;

import com.zalnenia.ui.GroupBarBase;

/** The action bar of a multi-person chat: its participants' names. */
final class GroupCallBarHelper extends GroupBarBase {
    final ConversationRefreshTask owner;

    GroupCallBarHelper(ConversationRefreshTask owner, Context context, ActionBar actionBar, String conversationUri) {
        super(context, actionBar, conversationUri);
        this.owner = owner;
    }
}
