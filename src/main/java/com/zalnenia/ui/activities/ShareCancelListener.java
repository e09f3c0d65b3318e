/*
 * Finishes the given activity when the dialog it listens to is cancelled, for example by a back
 * press, so the screen closes along with it.
 */
package com.zalnenia.ui.activities;

import android.content.DialogInterface;

final class ShareCancelListener implements DialogInterface.OnCancelListener {
    final android.app.Activity activity;

    ShareCancelListener(android.app.Activity shareActivity) {
        this.activity = shareActivity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.activity.finish();
    }
}
