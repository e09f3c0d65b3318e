package com.zalnenia.ui.activities;

import android.app.Activity;
import android.content.Intent;
import com.zalnenia.ui.EmoticonInputPanel;

/** The cart of the sticker picker opens the sticker store; a bought pack comes back as request 2. */
final class CartClickListener implements EmoticonInputPanel.CartListener {
    private final Activity activity;

    CartClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCartClicked() {
        activity.startActivityForResult(new Intent(activity, StickerStoreActivity.class), 2);
    }
}
