/*
 * Builds a table, once at class load, that gives each LoadState a fixed case number: UNINITIALIZED
 * 1, PENDING 2, NORMAL 3, EMPTY 4, independent of declaration order.
 */
package com.zalnenia.ui.chatlist;

// Maps LoadState ordinals to switch case indices.
final class LoadStateSwitchMap
{
    /**
     * Indexed by ordinal and sized to the current constant count; slots never assigned stay 0.
     */
    static final int[] $SwitchMap$com$zalnenia$ui$chatlist$LoadState = new int[LoadState.values().length];

    static {
        // Each assignment has its own try, so a constant missing at run time (NoSuchFieldError)
        // leaves only its slot at 0 while the others are still filled.
        try {
            $SwitchMap$com$zalnenia$ui$chatlist$LoadState[LoadState.UNINITIALIZED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zalnenia$ui$chatlist$LoadState[LoadState.PENDING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zalnenia$ui$chatlist$LoadState[LoadState.NORMAL.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zalnenia$ui$chatlist$LoadState[LoadState.EMPTY.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
