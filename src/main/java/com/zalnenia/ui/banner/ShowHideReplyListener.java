/*
 * Row tap handler for top-level comments that toggles the row's reply button; through the
 * adapter's openReplyImage it hides the previously open button before showing a new one.
 */
package com.zalnenia.ui.banner;

import android.view.View;

import com.zalnenia.Logger;
import com.zalnenia.ui.activities.ViewChannelPostActivity;
import com.zalnenia.util.Toaster;

final class ShowHideReplyListener implements View.OnClickListener {
    final CommentViewHolder holder;
    final ChannelPostCommentAdapter adapter;

    ShowHideReplyListener(ChannelPostCommentAdapter adapter, CommentViewHolder commentViewHolder) {
        this.adapter = adapter;
        this.holder = commentViewHolder;
    }

    @Override
    public final void onClick(View view) {
        Logger.debug("showHideReplyButtonListener Clicked", ChannelPostCommentAdapter.class);
        // Taps do nothing while the adapter is busy or read-only.
        if (!this.adapter.busy && !this.adapter.readOnly) {
            Toaster.hideKeyboard((ViewChannelPostActivity) this.adapter.context, true);
            // A tap on a row whose button is shown hides it.
            if (this.holder.replyButton.getVisibility() == View.VISIBLE) {
                this.holder.replyButton.setVisibility(View.GONE);
            } else {
                // When opening, the previously open button is hidden and any highlight is cleared
                // before this button is shown and recorded as the open one.
                this.adapter.hideReplyImage();
                this.adapter.clearHighlight();
                this.holder.replyButton.setVisibility(View.VISIBLE);
                this.adapter.openReplyImage = this.holder.replyButton;
                ((ViewChannelPostActivity) this.adapter.context).hideKeyboard(true);
            }
        }
    }
}
