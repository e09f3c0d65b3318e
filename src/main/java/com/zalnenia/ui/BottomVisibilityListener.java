package com.zalnenia.ui;

/**
 * Tells the host whether the main screen's bottom bar should show.
 */
public interface BottomVisibilityListener {
    void onVisibilityChanged(boolean visible);
}
