/*
 * Holds no state: the session argument is ignored, and each getDefaultAvatar call loads the
 * placeholder avatar from the app's resources.
 */
package com.zalnenia.ui.drawable;

import android.graphics.drawable.Drawable;

import com.zalnenia.Alaska;
import com.zalnenia.R;
import com.zalnenia.session.SessionContext;

/** The session's shared drawables. */
public class ImageDrawables {

    public ImageDrawables(SessionContext session) {
    }

    public Drawable getDefaultAvatar() {
        return Alaska.getContext().getResources().getDrawable(R.drawable.avatar_placeholder_user);
    }
}
