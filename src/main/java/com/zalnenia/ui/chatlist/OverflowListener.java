package com.zalnenia.ui.chatlist;

import com.zalnenia.ui.slidingmenu.SlidingMenuItem;

/** Told when an item of an {@link OverflowMenu} is picked. */
public interface OverflowListener {
    void onOptionSelected(SlidingMenuItem item, int position);
}
