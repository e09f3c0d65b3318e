package com.zalnenia.setup;

import android.content.DialogInterface;

/**
 * Listener for when the contact list access dialog is cancelled.
 */
/* package */ final class ContactListCancelListener
    implements DialogInterface.OnCancelListener {

    /* package */ ContactListCancelListener(
        final ContactListAccessPromptActivity activity) {
        this.activity = activity;
    }

    /**
     * Reports the cancel and then closes the activity. Android dismisses a dialog after cancelling
     * it, so any dismiss listener on it runs too.
     */
    @Override
    public final void onCancel(final DialogInterface dialogInterface) {
        activity.onPromptCanceled();
        // Close this activity
        activity.finish();
    }

    /**
     * The activity which contains the other dialogs for this flow.
     */
    private final ContactListAccessPromptActivity activity;
}
