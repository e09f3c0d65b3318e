/*
 * Shows the what's-new page on the shared message layout, and its continue button goes to a
 * WhatsNewClickListener that holds this activity. Back does not just close the screen: it sets the
 * setup coordinator's whatsNew dismissed flag and moves on to the next setup activity.
 */
package com.zalnenia.setup;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.zalnenia.Alaska;
import com.zalnenia.R;

/** A one-page "what's new"; continue marks it seen, backing out dismisses it for this run. */
public class WhatsNewActivity extends SetupNavigationActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setup_message);
        ((TextView) findViewById(R.id.setup_title)).setText(R.string.setup_whats_new_title);
        ((TextView) findViewById(R.id.setup_message)).setText(R.string.setup_whats_new_message);
        Button next = (Button) findViewById(R.id.setup_button);
        next.setText(R.string.setup_continue);
        next.setOnClickListener(new WhatsNewClickListener(this));
    }

    @Override
    public void onBackPressed() {
        // The flag is a plain field in the shared coordinator and is not saved to preferences, so
        // the dismissal lasts only for this run.
        Alaska.setupManager.coordinator.whatsNew.dismissed = true;
        launchNextActivity();
    }
}
