/*
 * Copies the text now in the passphrase field to the clipboard as plain text labelled
 * "passphrase", then shows the copied toast.
 */
package com.zalnenia.ui.activities;

import android.view.View;
import android.content.ClipData;
import com.zalnenia.R;
import com.zalnenia.util.Toaster;

/** Copies the group passphrase. */
final class CopyClickListener implements View.OnClickListener {
    private final GroupPassphraseActivity activity;

    CopyClickListener(GroupPassphraseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Toaster.copyToClipboard(activity, ClipData.newPlainText("passphrase", activity.passphraseText.getText()));
        Toaster.show(activity, activity.getString(R.string.group_passphrase_copied));
    }
}
