/*
 * Error callback that shows the string resource given by the error code as a toast; success does
 * nothing.
 */
package com.zalnenia.ui.activities;

import com.zalnenia.ui.callback.ErrorCallback;
import com.zalnenia.util.Toaster;

final class ToastErrorCallback extends ErrorCallback {
    final ContactDialogHost activity;

    ToastErrorCallback(ContactDialogHost contactDialogHost, String errorMessage) {
        super(errorMessage);
        this.activity = contactDialogHost;
    }

    @Override
    public final void onSuccess() {
    }

    @Override
    public final void onError(int error) {
        // The error int is used as a string resource id; duration 0 is Toast.LENGTH_SHORT.
        Toaster.show(this.activity.owner.activity.getApplicationContext(), this.activity.owner.activity.getString(error), 0);
    }
}
