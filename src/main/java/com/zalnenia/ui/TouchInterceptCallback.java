package com.zalnenia.ui;

/**
 * Tells a screen that a child view started (true) or stopped (false) taking touches.
 */
public interface TouchInterceptCallback {
    void onInterceptChanged(boolean intercept);
}
