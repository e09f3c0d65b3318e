package com.zalnenia.ui.dialog;

import android.content.DialogInterface;

/**
 * A dialog button that just closes the dialog.
 */
public class DismissButtonListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
