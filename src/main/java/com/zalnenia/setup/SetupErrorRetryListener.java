/*
 * Handles the retry tap on the setup error screen by either resending the stored BBID credentials
 * to the core or asking the core to retry setup.
 */
package com.zalnenia.setup;

import android.view.View;

import com.zalnenia.Alaska;
import com.zalnenia.Logger;
import com.zalnenia.bbid.BbidCredentials;
import com.zalnenia.bbmds.BbidCredentialsMessage;
import com.zalnenia.data.BbmdsRequestSender;

final class SetupErrorRetryListener implements View.OnClickListener {
    final SetupErrorActivity activity;

    SetupErrorRetryListener(SetupErrorActivity setupErrorActivity) {
        this.activity = setupErrorActivity;
    }

    @Override
    public final void onClick(View view) {
        Logger.userAction("Retry", SetupErrorActivity.class);
        // When the core reports its credentials as "Unknown" but BBID credentials are held
        // locally, the core lacks them, so they are sent again and setup is not retried; in every
        // other case, including no local credentials, retrySetup runs.
        if (Alaska.getBbmdsModel().getGlobal("bbidState").getJson().optString("credentials").equalsIgnoreCase("Unknown")) {
            BbidCredentials creds = Alaska.getBbidCredentials();
            Logger.info("SetupErrorActivity - creds is " + creds.hasCredentials);
            if (creds.hasCredentials) {
                Logger.info("SetupErrorActivity - Sending current BBID credentials to core");
                ((BbmdsRequestSender) Alaska.getBbmdsModel()).send(
                        BbidCredentialsMessage.create(creds.username, creds.token).withTokenSecret(creds.tokenSecret));
                return;
            }
        }
        Alaska.getBbmdsModel().retrySetup();
    }
}
