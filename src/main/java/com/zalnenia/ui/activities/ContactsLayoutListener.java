/*
 * Turns a selected index into the boolean preference "contacts_layout_grid" by parity, so index 0
 * stores true, index 1 stores false and index 2 stores true again.
 */
package com.zalnenia.ui.activities;

import com.zalnenia.ui.ItemSelectListener;

final class ContactsLayoutListener implements ItemSelectListener {
    final SettingsActivity activity;

    ContactsLayoutListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override
    public final void onItemSelected(int index) {
        // even entries select the grid layout
        SettingsActivity.putBooleanPreference(this.activity, "contacts_layout_grid", index % 2 == 0);
    }
}
