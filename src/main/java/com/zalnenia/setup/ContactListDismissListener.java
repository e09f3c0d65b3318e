package com.zalnenia.setup;

import android.content.DialogInterface;

/**
 * Moves on to the next setup screen when the dialog is dismissed.
 */
/* package */ final class ContactListDismissListener
    implements DialogInterface.OnDismissListener {

    /* package */ ContactListDismissListener(
        final ContactListAccessPromptActivity activity) {
        this.activity = activity;
    }

    /**
     * Every dismissal, whatever the button, moves to the screen of the current setup state, or
     * finishes with success when that state has none.
     */
    @Override
    public final void onDismiss(final DialogInterface dialogInterface) {
        activity.replaceWithNextActivity();
    }

    /**
     * The activity which contains the other dialogs for this flow.
     */
    private final ContactListAccessPromptActivity activity;
}
