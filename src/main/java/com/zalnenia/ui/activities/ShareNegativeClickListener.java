package com.zalnenia.ui.activities;

import android.view.View;

import com.zalnenia.Logger;

final class ShareNegativeClickListener implements View.OnClickListener {
    final ShareActivity activity;

    ShareNegativeClickListener(ShareActivity shareActivity) {
        this.activity = shareActivity;
    }

    @Override
    public final void onClick(View v) {
        Logger.userAction("HeaderButtonActionBar NegativeButton Clicked", ShareActivity.class);
        // The header's negative button abandons sharing by finishing the activity.
        this.activity.finish();
    }
}
