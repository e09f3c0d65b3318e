package com.zalnenia.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launch entry for a link opened while nobody is signed in: it opens the main screen, whose
 * setup check leads through sign-in first.
 */
public class StartupActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }
}
