package com.zalnenia.ui.dialog;

import android.content.DialogInterface;

import com.zalnenia.Alaska;

/** However the first-time avatar prompt closes, it is not offered again. */
final class AvatarDialogDismissListener implements DialogInterface.OnDismissListener {
    final FirstTimeAvatarDialog dialog;

    AvatarDialogDismissListener(FirstTimeAvatarDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        Alaska.getPreferences().edit().putBoolean(FirstTimeAvatarDialog.PREF_SHOWN, true).apply();
    }
}
