/*
 * Drives the contextual bar opened by a long press, which sets activity.selectedId before starting
 * it. Edit copies selectedId into editingId and redraws, so StatusAdapter swaps that row to its
 * editor; Delete hands off to deleteSelectedStatus. When the mode ends, the selection, selectedId
 * and the stored actionMode are all cleared.
 */
package com.zalnenia.ui.activities;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.zalnenia.R;

/** The bar of a selected status: Edit (in its row) and Delete. */
final class StatusActionModeCallback implements ActionMode.Callback {
    final ChangeStatusActivity activity;

    StatusActionModeCallback(ChangeStatusActivity changeStatusActivity) {
        this.activity = changeStatusActivity;
    }

    @Override
    public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
        menu.add(Menu.NONE, R.id.status_menu_edit, Menu.NONE, R.string.status_edit);
        menu.add(Menu.NONE, R.id.status_menu_delete, Menu.NONE, R.string.delete);
        return true;
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false reports that the menu needs no update; the two items are fixed at
        // creation.
        return false;
    }

    @Override
    public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        if (item.getItemId() == R.id.status_menu_edit) {
            this.activity.editingId = this.activity.selectedId;
            this.activity.adapter.notifyDataSetChanged();
        } else if (item.getItemId() == R.id.status_menu_delete) {
            ChangeStatusActivity.deleteSelectedStatus(this.activity);
        } else {
            // An unknown id is reported as unhandled and the mode stays open.
            return false;
        }
        // Finishing runs onDestroyActionMode, which resets selectedId to -1; editingId was already
        // copied, and delete has already run, so neither loses the selection.
        mode.finish();
        return true;
    }

    @Override
    public final void onDestroyActionMode(ActionMode mode) {
        this.activity.listView.clearChoices();
        this.activity.selectedId = -1;
        this.activity.actionMode = null;
    }
}
