/*
 * Holds the child views of one comment row; ChannelPostCommentAdapter.initViewHolder fills it and
 * stores it in the row's tag.
 */
package com.zalnenia.ui.banner;

import android.widget.ImageView;
import android.widget.TextView;

import com.zalnenia.ui.SquaredObservingImageView;

public final class CommentViewHolder {
    public TextView bodyText;
    public SquaredObservingImageView avatar;
    public TextView nameText;
    public TextView timeText;
    /**
     * Assigned only in bindView for top-level rows that can take replies, so it may be null;
     * bindCommentRow checks for that before use.
     */
    public ImageView replyButton;
    public ImageView reportedIcon;
    public TextView reportedCountText;
    public ImageView blockedIcon;
}
