/*
 * Caches one grid cell's views: PictureGridAdapter fills them in createItemView, stores the holder
 * as the view's tag and reads it back when binding.
 */
package com.zalnenia.ui.activities;

import android.widget.ImageView;
import android.widget.TextView;

import com.zalnenia.ui.SquaredObservingImageView;

public final class GroupPictureViewHolder {
    SquaredObservingImageView image;
    ImageView liking;
    ImageView splat;
    TextView commentCount;
    final PictureGridAdapter adapter;

    public GroupPictureViewHolder(PictureGridAdapter adapter) {
        this.adapter = adapter;
    }
}
