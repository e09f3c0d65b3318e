/*
 * Per-row view holder for the share contact list: the avatar view, the name view, and the contact
 * id the row is bound to.
 */
package com.zalnenia.ui.activities;

import android.widget.TextView;

import com.zalnenia.ui.ObservingImageView;

public final class ContactHolder {
    final ShareActivity activity;
    ObservingImageView image;
    TextView name;
    String contactId;

    protected ContactHolder(ShareActivity shareActivity) {
        this.activity = shareActivity;
    }
}
