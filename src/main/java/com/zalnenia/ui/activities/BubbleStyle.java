package com.zalnenia.ui.activities;

/**
 * The four backgrounds of one bubble colour: which applies depends on whether the bubble joins the
 * message above, the one below, both or neither.
 */
public final class BubbleStyle {
    public final int both;
    public final int neither;
    public final int notHidden;
    public final int notExpanded;

    BubbleStyle(int both, int neither, int notHidden, int notExpanded) {
        this.both = both;
        this.neither = neither;
        this.notHidden = notHidden;
        this.notExpanded = notExpanded;
    }
}
