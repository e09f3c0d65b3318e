/*
 * Holds the views of one chat list row, filled once in ChatListAdapter.newView and stored as the
 * row's tag so later binds skip view lookups.
 */
package com.zalnenia.ui.chatlist;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalnenia.ui.InlineImageTextView;
import com.zalnenia.ui.ObservingImageView;

final class ChatListViewHolder {
  final ChatListAdapter adapter;

  ViewGroup photoContainerLeft;
  ObservingImageView photoLeftTop;
  ObservingImageView photoLeftBottom;

  ViewGroup photoContainerRight;
  ObservingImageView photoRightTop;
  ObservingImageView photoRightBottom;

  /**
   * Shows the participant count in the right-bottom slot when a chat has more than four
   * participants.
   */
  TextView participants;

  InlineImageTextView title;
  InlineImageTextView message;
  TextView date;
  ImageView callIcon;
  ProgressBar callProgress;

  ChatListViewHolder(final ChatListAdapter adapter) {
    this.adapter = adapter;
  }
}
