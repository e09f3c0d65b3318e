/*
 * Listens on the core connection for the answer to one PIN-link invite, matched by message type
 * and request id, alongside a timeout runnable posted on the same handler. The first matching
 * answer cancels that timeout, unregisters this listener and clears the activity's pending-invite
 * slot, so one outcome follows: a "Sent" dialog or the invitee's profile.
 */
package com.zalnenia.ui.activities;

import android.os.Handler;

import com.zalnenia.Alaska;
import com.zalnenia.R;
import com.zalnenia.protocol.PartnerRequest;
import com.zalnenia.protocol.ProtocolMessage;
import com.zalnenia.util.DialogUtils;

/**
 * Waits for the core's answer to a PIN link's invite: "Sent" shows that the invite went out; an
 * invite that cannot be sent opens the user's profile instead.
 */
final class PinInviteRequest implements PartnerRequest {
    final OpenInBbmActivity activity;
    final String requestId;
    final Handler handler;
    final InviteTimeoutRunnable timeout;

    PinInviteRequest(OpenInBbmActivity activity, String requestId, Handler handler, InviteTimeoutRunnable timeout) {
        this.activity = activity;
        this.requestId = requestId;
        this.handler = handler;
        this.timeout = timeout;
    }

    @Override
    public void onMessage(ProtocolMessage message) {
        // Other message types, and answers to other requests, pass through untouched and leave the
        // timeout running.
        if (!"paymentRequestResult".equals(message.type) || !requestId.equals(message.data.optString("requestId"))) {
            return;
        }
        handler.removeCallbacks(timeout);
        Alaska.getConnection().removeListener(this);
        OpenInBbmActivity.clearPendingInviteListener(activity);
        if ("Sent".equals(message.data.optString("status"))) {
            OpenInBbmActivity.showBlockingDialog(activity, DialogUtils.createAlertBuilder(activity,
                    activity.getString(R.string.share_invite_sent), null));
        } else {
            // Any status other than "Sent" falls back to opening the PIN kept in the timeout
            // runnable.
            activity.openBbmUser(timeout.pinCode);
        }
    }

    @Override
    public void onReset() {
    }
}
