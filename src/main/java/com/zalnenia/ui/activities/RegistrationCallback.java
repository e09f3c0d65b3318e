/*
 * Reports the end of a partner app's registration: success opens the app's callback URI and closes
 * the activity, failure shows an error dialog and leaves the activity open.
 */
package com.zalnenia.ui.activities;

import android.content.Intent;
import android.net.Uri;

import com.zalnenia.Alaska;
import com.zalnenia.R;
import com.zalnenia.data.PartnerApp;
import com.zalnenia.util.DialogUtils;

/** The outcome of a partner app's registration: the app is called back, or an error dialog shows. */
final class RegistrationCallback {
    final OpenInBbmActivity activity;

    RegistrationCallback(OpenInBbmActivity activity) {
        this.activity = activity;
    }

    void onRegistered(PartnerApp app, String context, String token) {
        // The current user's regId goes into the callback as its decimal string, e.g. 12345
        // becomes "12345", next to the context and token passed in.
        String pin = Long.toString(Alaska.getBbmdsModel().getCurrentUser().regId);
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(DialogUtils.buildPartnerUri(app.callbackUri, pin, context, token))));
        activity.finish();
    }

    void onFailed() {
        activity.showErrorDialog(activity, activity.getString(R.string.partner_app_register_failed_dialog_title),
                activity.getString(R.string.partner_app_invalid_request_dialog));
    }
}
