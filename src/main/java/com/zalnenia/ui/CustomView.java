package com.zalnenia.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The base of the project's compound views: a subclass inflates its layout into this frame.
 */
public class CustomView extends FrameLayout {
    public CustomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
