/*
 * A LinearLayout whose getters look up its avatar, name and unread-marker children by id on every
 * call. The layout inflated into it must contain those ids, and the avatar view must be an
 * ObservingImageView.
 */
package com.zalnenia.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnenia.R;

/**
 * One contact tile of the contacts grid: avatar, name and the unread marker.
 */
public class ContactsGridItem extends LinearLayout {
    public ContactsGridItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservingImageView getContactAvatar() {
        return (ObservingImageView) findViewById(R.id.contact_avatar);
    }

    public TextView getContactName() {
        return (TextView) findViewById(R.id.contact_name);
    }

    public View getContactSplat() {
        return findViewById(R.id.contact_splat);
    }
}
