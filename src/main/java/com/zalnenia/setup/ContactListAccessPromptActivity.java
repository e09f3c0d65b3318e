package com.zalnenia.setup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.zalnenia.Alaska;
import com.zalnenia.Logger;
import com.zalnenia.R;

/**
 * Asks, in two steps, whether the phone's contacts may be uploaded to find friends. Any way the
 * prompt closes moves setup on.
 */
public class ContactListAccessPromptActivity extends SetupNavigationActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPrompt(this, new ContactListDismissListener(this), new ContactListCancelListener(this));
    }

    /** Backing out of the prompt leaves setup (the activity then finishes). */
    void onPromptCanceled() {
        Logger.userAction("Contact list access prompt canceled", ContactListAccessPromptActivity.class);
    }

    /**
     * Shows the first dialog; OK on it opens the second (the upload consent), whose dismissal goes
     * to the dismiss listener, as a refusal on the first does. Answers the second dialog.
     */
    static AlertDialog showPrompt(Activity activity, DialogInterface.OnDismissListener dismissListener,
            DialogInterface.OnCancelListener cancelListener) {
        AlertDialog upload = new AlertDialog.Builder(activity).setTitle(R.string.setup_contact_upload_title)
                .setMessage(R.string.setup_contact_upload_message)
                .setPositiveButton(R.string.setup_allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Alaska.getPreferences().edit().putBoolean("has_shown_contact_upload", true)
                                .putBoolean("icerberg_upload_allowed", true).commit();
                    }
                })
                .setNegativeButton(R.string.setup_not_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        refuse();
                    }
                }).setOnCancelListener(cancelListener).create();
        upload.setOnDismissListener(dismissListener);
        AlertDialog.Builder first = new AlertDialog.Builder(activity).setTitle(R.string.setup_contact_access_title)
                .setMessage(R.string.setup_contact_access_message).setOnCancelListener(cancelListener);
        ContactUploadDialogListener listener = new ContactUploadDialogListener(upload, dismissListener);
        first.setPositiveButton(android.R.string.ok, listener).setNegativeButton(R.string.setup_not_now, listener).show();
        return upload;
    }

    /** What a refusal of the upload writes (as a refusal on the first dialog does). */
    static void refuse() {
        Alaska.getPreferences().edit().putBoolean("has_shown_contact_upload", true)
                .putBoolean("icerberg_upload_allowed", false).putBoolean("has_shown_pyk_add", true)
                .putBoolean("has_shown_pyk_invite", true).commit();
    }
}
