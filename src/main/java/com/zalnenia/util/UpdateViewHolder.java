package com.zalnenia.util;

import android.view.View;
import android.widget.TextView;

import com.zalnenia.ui.ObservingImageView;

/**
 * The views of a contact or group update row (kept as the row's tag).
 */
public class UpdateViewHolder {
    public String itemId;
    public ObservingImageView avatarView;
    public TextView nameView;
    public View contentView;
    public ObservingImageView imageView;
    public TextView dateView;
    public TextView activityView;
}
