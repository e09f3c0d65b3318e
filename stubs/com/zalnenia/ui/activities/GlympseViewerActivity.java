/*
 * Stand-in for the live-location viewer of the outside location-sharing service, whose library
 * cannot be had (GlympseHelper reports it unavailable, so nothing starts it). It closes at once
 * with no result.
 */
package com.zalnenia.ui.activities;

import android.app.Activity;
import android.os.Bundle;

public class GlympseViewerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
