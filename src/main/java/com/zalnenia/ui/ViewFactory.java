package com.zalnenia.ui;

import android.view.View;
import android.view.ViewGroup;

/**
 * Makes the placeholder item views a ChatsAdapter shows while items load.
 */
public interface ViewFactory {
    View createView(ViewGroup parent);
}
