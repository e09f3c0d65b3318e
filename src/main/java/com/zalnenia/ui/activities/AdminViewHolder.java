/*
 * Holds the photo and username views of one admin list row; GroupAdminAdapter creates it, stores
 * it as the row's tag and fills it.
 */
package com.zalnenia.ui.activities;

import android.widget.TextView;

import com.zalnenia.ui.ObservingImageView;

public final class AdminViewHolder {

    final SelectGroupActivity activity;

    protected AdminViewHolder(final SelectGroupActivity activity) {
        this.activity = activity;
    }

    ObservingImageView photoView;
    TextView usernameView;
}
