/*
 * Caches a contact row's avatar, name and status views so ContactAdapter.bindView can fill them
 * from the view tag.
 */
package com.zalnenia.ui.activities;

import android.widget.TextView;

import com.zalnenia.ui.ObservingImageView;

final class ContactViewHolder {

    final ContactAdapter adapter;

    ObservingImageView photoView;
    TextView nameView;
    TextView statusView;

    ContactViewHolder(final ContactAdapter adapter) {
        this.adapter = adapter;
    }
}
