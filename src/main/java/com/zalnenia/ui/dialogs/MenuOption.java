package com.zalnenia.ui.dialogs;

/**
 * One row of an icon-and-label options dialog; picking the row runs its action.
 */
public class MenuOption {
    public final int labelRes;
    public final int iconRes;
    public final Runnable action;

    public MenuOption(int labelRes, int iconRes, Runnable action) {
        this.labelRes = labelRes;
        this.iconRes = iconRes;
        this.action = action;
    }
}
