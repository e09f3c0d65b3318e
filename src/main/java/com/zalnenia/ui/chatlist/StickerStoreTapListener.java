/*
 * Opens the sticker store screen, with no extras, when the sticker pack section header is tapped,
 * and always consumes the tap.
 */
package com.zalnenia.ui.chatlist;

import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.zalnenia.ui.activities.StickerStoreActivity;

final class StickerStoreTapListener extends GestureDetector.SimpleOnGestureListener {
    final StoreSectionAdapter parent;

    StickerStoreTapListener(StoreSectionAdapter storeSectionAdapter) {
        super();
        this.parent = storeSectionAdapter;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        // The intent is built from the application context but started from the fragment's
        // activity.
        Intent intent = new Intent(this.parent.fragment.getActivity().getApplicationContext(), StickerStoreActivity.class);
        this.parent.fragment.getActivity().startActivity(intent);
        return true;
    }
}
