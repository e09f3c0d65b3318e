package com.zalnenia.ui;

/**
 * The callbacks of FooterActionBar; subclasses override what they need.
 */
public abstract class FooterListener {
    /** The action at this position was tapped. */
    public void onItemClicked(int position) {
    }

    /** The back button was tapped. */
    public void onClose() {
    }

    /** Kept for the listeners that override it; the bar fires no open event. */
    public void onOpen() {
    }

    /** The overflow (menu) button was tapped. */
    public void onRefresh() {
    }
}
