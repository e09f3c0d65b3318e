/*
 * Shows the account error code and info from the intent extras, plus a single retry button that
 * ends the activity with RESULT_RETRY.
 */
package com.zalnenia.ui.activities;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.zalnenia.R;

/**
 * Tells why the account editor failed ("IDS_ACTIVTY_RESULT", "IDS_ACTIVTY_INFO") and offers a
 * retry, which it returns to the settings screen as RESULT_RETRY.
 */
public class BbidErrorActivity extends BaseActivity {
    /**
     * RESULT_FIRST_USER + 1 keeps this code apart from RESULT_OK and RESULT_CANCELED; leaving with
     * back still yields RESULT_CANCELED.
     */
    public static final int RESULT_RETRY = RESULT_FIRST_USER + 1;

    public BbidErrorActivity() {
        // This is cleared in the constructor, before BaseActivity.onCreate reads it, so this
        // screen skips the setup check.
        setupCheckEnabled = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setup_message);
        String info = getIntent().getStringExtra("IDS_ACTIVTY_INFO");
        ((TextView) findViewById(R.id.setup_title)).setText(R.string.settings_activity_blackberry_id_generic_error);
        ((TextView) findViewById(R.id.setup_message)).setText(getString(R.string.settings_bbid_error_code,
                getIntent().getIntExtra("IDS_ACTIVTY_RESULT", 49999), info == null ? "" : info));
        Button retry = (Button) findViewById(R.id.setup_button);
        retry.setText(R.string.setup_retry);
        retry.setOnClickListener(v -> {
            setResult(RESULT_RETRY);
            finish();
        });
    }
}
