package com.zalnenia.setup;

import android.content.DialogInterface;

/**
 * Listener for when the contact list access dialog is dismissed.
 */
/* package */ final class LoadingDismissListener
    implements DialogInterface.OnDismissListener {

    /* package */ LoadingDismissListener(final LoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(final DialogInterface dialogInterface) {
        // Cleared before the callback, so AccessPromptCheckTask can show the prompt again if the
        // screen still needs it.
        activity.contactPromptShown.set(false);

        activity.onContactPromptClosed();
    }

    /** The activity that shows the dialog. */
    /* package */ final LoadingActivity activity;
}
