package com.zalnenia.setup;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.zalnenia.Alaska;

/**
 * A listener to handle the "OK" or "Cancel" button on the first dialog which tells the
 * user the purpose of the contact list access.
 */
/* package */ final class ContactUploadDialogListener
    implements DialogInterface.OnClickListener {

    /* package */ ContactUploadDialogListener(
        final AlertDialog dialog,
        final DialogInterface.OnDismissListener dismissListener) {
        this.dialog = dialog;
        this.dismissListener = dismissListener;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        // Positive opens the second dialog and writes nothing. Any other button records the
        // refusal below.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // This is OK, now show our next dialog.
            dialog.show();
        } else {
            // Mark that we've shown the dialog so we don't auto-launch
            // again. Also make sure no prompts are shown for pyk features.
            final SharedPreferences.Editor editor = Alaska.getPreferences().edit();
            // Disallows the upload and marks both pyk screens as shown, so their prompts are
            // skipped.
            editor.putBoolean("has_shown_contact_upload", true);
            editor.putBoolean("icerberg_upload_allowed", false);
            editor.putBoolean("has_shown_pyk_add", true);
            editor.putBoolean("has_shown_pyk_invite", true);
            // commit() writes synchronously, so the flags are stored before the dismiss listener
            // runs.
            editor.commit();

            // Called with this dialog's interface, not the second dialog's.
            dismissListener.onDismiss(dialogInterface);
        }
    }

    /* package */ final AlertDialog dialog;
    /* package */ final DialogInterface.OnDismissListener dismissListener;
}
