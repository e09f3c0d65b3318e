/*
 * Shows the static legal layout; onCreate does nothing beyond inflating it.
 */
package com.zalnenia.ui.activities;

import android.os.Bundle;

import com.zalnenia.R;

/** The legal texts: licence, privacy and third-party notices. */
public class LegalActivity extends BaseActivity {
    /**
     * The flag is set in the constructor, so it already holds before super.onCreate runs.
     */
    public LegalActivity() {
        setupCheckEnabled = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legal);
    }
}
