/*
 * Closes the "use picture as" screen when the header's cancel button is tapped, with no option
 * applied.
 */
package com.zalnenia.ui.activities;

import android.view.View;

/** The header's cancel closes the screen. */
final class SetAsCancelClickListener implements View.OnClickListener {
    final SetAsActivity activity;

    SetAsCancelClickListener(SetAsActivity setAsActivity) {
        this.activity = setAsActivity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }
}
