/*
 * Closes the bar code screen when the header's negative button is clicked, logging the click under
 * ShowBarCodeActivity before calling finish.
 */
package com.zalnenia.ui.activities;

import android.view.View;

import com.zalnenia.Logger;

final class BarCodeNegativeClickListener implements View.OnClickListener {
    final ShowBarCodeActivity activity;

    BarCodeNegativeClickListener(ShowBarCodeActivity showBarCodeActivity) {
        this.activity = showBarCodeActivity;
    }

    @Override
    public final void onClick(View v) {
        Logger.userAction("mHeaderActionBar NegativeButton Clicked", ShowBarCodeActivity.class);
        this.activity.finish();
    }
}
