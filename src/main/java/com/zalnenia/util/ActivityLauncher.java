/*
 * Asks another installed app to scan a QR code through an implicit SCAN intent.
 */
package com.zalnenia.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.zalnenia.Logger;
import com.zalnenia.R;

/** Starts the barcode scanner (QR codes); a toast tells when none is installed. */
public final class ActivityLauncher {
    private ActivityLauncher() {
    }

    public static void launch(Activity activity) {
        Intent scan = new Intent("com.google.zxing.client.android.SCAN").putExtra("SCAN_MODE", "QR_CODE_MODE");
        try {
            // Request code 0: the scan result comes back to this activity's onActivityResult under
            // that code.
            activity.startActivityForResult(scan, 0);
        } catch (ActivityNotFoundException e) {
            Logger.warn(e);
            Toaster.show(activity, activity.getString(R.string.barcode_no_scanner));
        }
    }
}
