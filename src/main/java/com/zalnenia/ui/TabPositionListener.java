package com.zalnenia.ui;

/**
 * The segment-selected callback of ThreeButtonSegmentedControl.
 */
public interface TabPositionListener {
    void onPageChanged(int index);
}
