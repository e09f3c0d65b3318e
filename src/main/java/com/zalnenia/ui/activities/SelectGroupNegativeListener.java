/*
 * Cancels group selection by logging the click, setting RESULT_CANCELED and finishing
 * SelectGroupActivity, so no group uris reach the caller.
 */
package com.zalnenia.ui.activities;

import android.app.Activity;
import android.view.View;

import com.zalnenia.Logger;

final class SelectGroupNegativeListener implements View.OnClickListener {

    final SelectGroupActivity activity;

    SelectGroupNegativeListener(final SelectGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        Logger.info("mHeaderActionBar NegativeButton Clicked",
                SelectGroupActivity.class);
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
