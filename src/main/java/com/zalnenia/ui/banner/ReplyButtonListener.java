/*
 * Handles a tap on a comment's reply button. It asks the post activity to start a reply to that
 * comment, hides the button, highlights the row and stores the row's list position in the
 * activity.
 */
package com.zalnenia.ui.banner;

import android.view.View;
import android.widget.ListView;

import com.zalnenia.Logger;
import com.zalnenia.data.ChannelComment;
import com.zalnenia.ui.activities.ViewChannelPostActivity;

final class ReplyButtonListener implements View.OnClickListener {
    final ChannelComment entry;
    final CommentViewHolder holder;
    final ChannelPostCommentAdapter adapter;
    final View rowView;

    ReplyButtonListener(ChannelPostCommentAdapter adapter, ChannelComment channelComment, CommentViewHolder commentViewHolder, View view) {
        this.adapter = adapter;
        this.entry = channelComment;
        this.holder = commentViewHolder;
        this.rowView = view;
    }

    @Override
    public final void onClick(View view) {
        Logger.debug("replyButton Clicked", ChannelPostCommentAdapter.class);
        ((ViewChannelPostActivity) this.adapter.context).startReply(this.entry.commentId);
        this.holder.replyButton.setVisibility(View.GONE);
        // The position is read from the parent ListView at tap time, so it matches where the row
        // sits now rather than when it was bound.
        int position = ((ListView) this.rowView.getParent()).getPositionForView(this.rowView);
        // The button's parent view is highlighted at that position; highlightComment maps the
        // position back to the comment one item earlier.
        this.adapter.highlightComment((View) view.getParent(), position);
        ((ViewChannelPostActivity) this.adapter.context).replyPosition = position;
    }
}
