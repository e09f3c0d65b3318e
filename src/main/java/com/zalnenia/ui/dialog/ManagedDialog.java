package com.zalnenia.ui.dialog;

import android.content.Context;
import android.view.View;

/**
 * A ConfirmDialog that reports its confirm button through a DialogCallback.
 */
public class ManagedDialog extends ConfirmDialog {
    public ManagedDialog(Context context, final DialogCallback callback) {
        super(context);
        setPositiveButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onConfirm();
            }
        });
    }
}
