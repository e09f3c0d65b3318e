package com.zalnenia.ui.activities;

import com.zalnenia.Alaska;

/** No answer to a PIN link's invite in time: the wait ends and the user's profile opens. */
final class InviteTimeoutRunnable implements Runnable {
    final OpenInBbmActivity activity;
    final String pinCode;

    InviteTimeoutRunnable(OpenInBbmActivity activity, String pinCode) {
        this.activity = activity;
        this.pinCode = pinCode;
    }

    @Override
    public void run() {
        if (activity.pendingInviteListener != null) {
            Alaska.getConnection().removeListener(activity.pendingInviteListener);
            OpenInBbmActivity.clearPendingInviteListener(activity);
            activity.openBbmUser(pinCode);
        }
    }
}
