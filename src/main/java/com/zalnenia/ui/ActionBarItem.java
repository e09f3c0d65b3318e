/*
 * Loads an icon and a label from resources for one footer action. The tinting constructor builds
 * on the plain one and then adds a SRC_ATOP colour filter.
 */
package com.zalnenia.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

/**
 * One action of a FooterActionBar: its icon, its label and an optional tint.
 */
public class ActionBarItem {
    final Drawable icon;
    final String label;

    public ActionBarItem(Context context, int iconRes, int labelRes) {
        // mutate() gives this drawable its own state, so the colour filter set later does not tint
        // other users of the same resource.
        this.icon = context.getResources().getDrawable(iconRes, context.getTheme()).mutate();
        this.label = context.getString(labelRes);
    }

    public ActionBarItem(Context context, int iconRes, int labelRes, int tintColor) {
        this(context, iconRes, labelRes);
        icon.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
    }
}
