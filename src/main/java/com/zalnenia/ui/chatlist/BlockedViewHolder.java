/*
 * Holds one blocked-list row's views, which BlockedListAdapter.newView fills and stores in the
 * row's tag.
 */
package com.zalnenia.ui.chatlist;

import android.widget.TextView;

import com.zalnenia.ui.SquaredObservingImageView;

public final class BlockedViewHolder {
    final BlockedListAdapter adapter;
    TextView nameView;
    TextView subtitleView;
    SquaredObservingImageView avatarView;

    protected BlockedViewHolder(BlockedListAdapter layoutInflater) {
        this.adapter = layoutInflater;
    }
}
