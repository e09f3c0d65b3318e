/*
 * Switches from showing a bar code to scanning one. It builds an intent for the ZXing
 * CaptureActivity in QR-code-only mode, starts it for a result with request code 0, logs the click
 * and finishes the current screen.
 */
package com.zalnenia.ui.activities;

import android.content.Intent;
import android.view.View;

import com.google.zxing.client.android.CaptureActivity;
import com.zalnenia.Logger;

final class CaptureSwitchClickListener implements View.OnClickListener {
    final ShowBarCodeActivity activity;

    CaptureSwitchClickListener(ShowBarCodeActivity showBarCodeActivity) {
        this.activity = showBarCodeActivity;
    }

    @Override
    public final void onClick(View v) {
        Intent captureIntent = new Intent(this.activity, CaptureActivity.class);
        captureIntent.setAction("com.google.zxing.client.android.SCAN");
        captureIntent.putExtra("SCAN_MODE", "QR_CODE_MODE");
        // FLAG_ACTIVITY_NO_ANIMATION suppresses the window transition when the scanner opens.
        captureIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        this.activity.startActivityForResult(captureIntent, 0);
        Logger.userAction("mCaptureSwitchButton Clicked", ShowBarCodeActivity.class);
        this.activity.finish();
    }
}
