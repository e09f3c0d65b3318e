/*
 * Refreshes the BBID error screen's title and message from the current BBID credential error and
 * the device's network state. When the active setup screen is no longer the BBID error screen, it
 * hands off to the activity's next-screen navigation instead of drawing.
 */
package com.zalnenia.setup;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Html;

import com.zalnenia.Alaska;
import com.zalnenia.R;
import com.zalnenia.observable.AbstractSystemNotification;

final class BbidErrorUpdateTask extends AbstractSystemNotification {
    final SetupBbidErrorActivity activity;

    BbidErrorUpdateTask(SetupBbidErrorActivity setupBbidErrorActivity) {
        super((byte) 0);
        this.activity = setupBbidErrorActivity;
    }

    @Override
    protected final void update() {
        String string;
        CharSequence message;
        Alaska.getInstance();
        // The active screen is recomputed on each update, so a state change made elsewhere, such
        // as a successful retry, moves the user on from here before any text is set.
        if (Alaska.setupManager.getActiveScreen().state != SetupState.STATE_BBID_ERROR) {
            this.activity.goToNextScreen();
            return;
        }
        NetworkInfo activeNetworkInfo;
        switch (Alaska.getBbidCredentials().error) {
            case NetworkConnectionError:
                activeNetworkInfo = ((ConnectivityManager) this.activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                // A null active network means the device has no default network, so both null and
                // not-connected get the "no connection" text; a connected but still failing
                // network gets the limited-connection text.
                if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
                    string = this.activity.getString(R.string.no_connection_found);
                    message = this.activity.getString(R.string.your_connection_to_the_wireless_network_is_turned_off);
                    break;
                }
                string = this.activity.getString(R.string.setup_error_title);
                message = this.activity.getString(R.string.limited_network_connection_info);
                break;
            default:
                string = this.activity.getString(R.string.setup_error_title);
                // The generic message resource holds markup, so it is rendered through
                // Html.fromHtml, which is why message is a CharSequence rather than a String.
                message = Html.fromHtml(this.activity.getString(R.string.setup_error_message));
                break;
        }
        this.activity.titleView.setText(string);
        this.activity.messageView.setText(message);
    }
}
