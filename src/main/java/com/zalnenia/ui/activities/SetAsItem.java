package com.zalnenia.ui.activities;

/** One way to use the picture: 1 profile picture, 2 contact picture, 3 wallpaper. */
final class SetAsItem {
    final SetAsActivity activity;
    final int id;
    final int iconRes;
    final int labelRes;

    SetAsItem(SetAsActivity setAsActivity, int id, int iconRes, int labelRes) {
        this.activity = setAsActivity;
        this.id = id;
        this.iconRes = iconRes;
        this.labelRes = labelRes;
    }
}
