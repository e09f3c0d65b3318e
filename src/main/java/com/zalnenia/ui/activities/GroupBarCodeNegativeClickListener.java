/*
 * Closes the group bar code screen when the header's negative button is clicked, after logging the
 * click under ShowGroupBarCodeActivity; nothing else is saved or sent.
 */
package com.zalnenia.ui.activities;

import android.view.View;

import com.zalnenia.Logger;

final class GroupBarCodeNegativeClickListener implements View.OnClickListener {
    final ShowGroupBarCodeActivity activity;

    GroupBarCodeNegativeClickListener(ShowGroupBarCodeActivity showGroupBarCodeActivity) {
        this.activity = showGroupBarCodeActivity;
    }

    @Override
    public final void onClick(View v) {
        Logger.userAction("HeaderButtonActionBar NegativeButton Clicked", ShowGroupBarCodeActivity.class);
        this.activity.finish();
    }
}
