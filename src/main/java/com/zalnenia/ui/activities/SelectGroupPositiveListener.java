/*
 * Confirms group selection by logging the click and passing the activity to
 * SelectGroupActivity.returnSelection, the same call a tap makes in onlyOne mode.
 */
package com.zalnenia.ui.activities;

import android.view.View;

import com.zalnenia.Logger;

final class SelectGroupPositiveListener implements View.OnClickListener {

    final SelectGroupActivity activity;

    SelectGroupPositiveListener(final SelectGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        Logger.info("mHeaderActionBar PositiveButton Clicked",
                SelectGroupActivity.class);
        SelectGroupActivity.returnSelection(activity);
    }
}
