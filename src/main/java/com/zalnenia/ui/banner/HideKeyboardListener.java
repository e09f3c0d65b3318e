/*
 * Click listener for reply rows in ChannelPostCommentAdapter; it only logs the tap and asks the
 * post activity to hide the keyboard.
 */
package com.zalnenia.ui.banner;

import android.view.View;

import com.zalnenia.Logger;
import com.zalnenia.ui.activities.ViewChannelPostActivity;

final class HideKeyboardListener implements View.OnClickListener {
    final ChannelPostCommentAdapter adapter;
    final ViewChannelPostActivity activity;

    HideKeyboardListener(ChannelPostCommentAdapter adapter, ViewChannelPostActivity viewChannelPostActivity) {
        this.adapter = adapter;
        this.activity = viewChannelPostActivity;
    }

    @Override
    public final void onClick(View view) {
        Logger.debug("hideKeyboardListener Clicked", ChannelPostCommentAdapter.class);
        this.activity.hideKeyboard(true);
    }
}
