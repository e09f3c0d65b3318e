package com.zalnenia.ui.ephemeral;

import android.view.MotionEvent;
import android.view.View;

import com.zalnenia.data.EphemeralMetadata;
import com.zalnenia.data.FileTransfer;

/**
 * Starts revealing a received ephemeral picture for the row last bound to its owner.
 */
final class EphemeralPictureTouchListener implements View.OnTouchListener {
    final EphemeralPictureItem owner;
    EphemeralMetadata metadata;
    FileTransfer transfer;

    EphemeralPictureTouchListener(EphemeralPictureItem somephemeralPictureItem) {
        this.owner = somephemeralPictureItem;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View v, MotionEvent event) {
        // The reveal starts on press. Every event returns true so
        // the view consumes the whole gesture.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            owner.controller.show(this.metadata, false, this.transfer);
            return true;
        }
        return true;
    }
}
