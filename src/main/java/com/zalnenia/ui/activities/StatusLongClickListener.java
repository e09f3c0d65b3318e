/*
 * Handles a long press by recording the row's status id as selectedId, checking the row, and
 * starting the Edit/Delete action mode, whose handle is stored on the activity.
 */
package com.zalnenia.ui.activities;

import android.view.View;
import android.widget.AdapterView;

/** A long press selects the status and opens its Edit/Delete bar. */
final class StatusLongClickListener implements AdapterView.OnItemLongClickListener {
    final ChangeStatusActivity activity;

    StatusLongClickListener(ChangeStatusActivity changeStatusActivity) {
        this.activity = changeStatusActivity;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // selectedId must be set before the mode starts, because its Edit and Delete read it.
        this.activity.selectedId = this.activity.adapter.getItem(position).id;
        this.activity.listView.setItemChecked(position, true);
        this.activity.actionMode = this.activity.startActionMode(this.activity.actionModeCallback);
        // Returning true consumes the press, so no ordinary item click follows it.
        return true;
    }
}
