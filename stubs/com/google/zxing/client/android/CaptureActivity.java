/*
 * Stand-in for the zxing barcode scanner (com.google.zxing.client.android.CaptureActivity), which
 * needs a camera. This host has none: the scanner closes at once and returns no code
 * (RESULT_CANCELED, no "SCAN_RESULT").
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
