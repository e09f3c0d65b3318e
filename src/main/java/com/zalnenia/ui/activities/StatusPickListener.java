/*
 * Handles a tap on a saved status by passing its text to the model as the user's personal message;
 * the list itself is not changed here.
 */
package com.zalnenia.ui.activities;

import android.view.View;
import android.widget.AdapterView;

import com.zalnenia.Alaska;
import com.zalnenia.Logger;

/** A tap on a saved status makes it the user's current status. */
final class StatusPickListener implements AdapterView.OnItemClickListener {
    final ChangeStatusActivity activity;

    StatusPickListener(ChangeStatusActivity changeStatusActivity) {
        this.activity = changeStatusActivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Logger.userAction("status picked", ChangeStatusActivity.class);
        // The status is set by its text, not by its id.
        Alaska.getBbmdsModel().setPersonalMessage(this.activity.adapter.getItem(position).status);
    }
}
