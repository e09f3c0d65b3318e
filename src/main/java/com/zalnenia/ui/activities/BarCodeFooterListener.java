/*
 * Routes footer item taps on the bar code screen: position 0 shows the activity's popup, and
 * position 1 hands the activity to ActivityLauncher.launch.
 */
package com.zalnenia.ui.activities;

import com.zalnenia.ui.FooterListener;
import com.zalnenia.util.ActivityLauncher;

final class BarCodeFooterListener extends FooterListener {
    final ShowBarCodeActivity activity;

    BarCodeFooterListener(ShowBarCodeActivity showBarCodeActivity) {
        this.activity = showBarCodeActivity;
    }

    @Override
    public final void onItemClicked(int position) {
        switch (position) {
            case 0:
                this.activity.popup.show();
                return;
            case 1:
                ActivityLauncher.launch(this.activity);
                return;
            // Any position other than the two handled entries ends up here and does nothing.
            default:
                return;
        }
    }
}
