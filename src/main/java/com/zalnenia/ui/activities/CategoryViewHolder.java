/*
 * Keeps the name and current-marker text views of one category row so SelectCategoryAdapter can
 * rebind them.
 */
package com.zalnenia.ui.activities;

import android.widget.TextView;

final class CategoryViewHolder {

    final SelectCategoryAdapter adapter;

    TextView nameView;
    TextView currentView;

    CategoryViewHolder(final SelectCategoryAdapter adapter) {
        this.adapter = adapter;
    }
}
