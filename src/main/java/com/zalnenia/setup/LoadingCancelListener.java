package com.zalnenia.setup;

import android.content.DialogInterface;

/**
 * Listener for when the contact list access dialog is cancelled.
 */
/* package */ final class LoadingCancelListener
    implements DialogInterface.OnCancelListener {

    /* package */ LoadingCancelListener(final LoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(final DialogInterface dialogInterface) {
        // Same reset as on dismiss, then the activity finishes. Android also dismisses after a
        // cancel, so a dismiss listener on this dialog runs as well.
        activity.contactPromptShown.set(false);

        activity.onContactPromptClosed();

        // Close this activity
        activity.finish();
    }

    /** The activity that shows the dialog. */
    /* package */ final LoadingActivity activity;
}
