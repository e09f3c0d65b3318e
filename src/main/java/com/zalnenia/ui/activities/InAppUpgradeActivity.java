/*
 * Setup screen announcing a newer version, with a single button that continues setup.
 */
package com.zalnenia.ui.activities;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.zalnenia.Alaska;
import com.zalnenia.R;
import com.zalnenia.setup.SetupNavigationActivity;

/** Tells of a newer version (at most once a day); "later" goes on with setup. */
public class InAppUpgradeActivity extends SetupNavigationActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each creation, a recreation included, stores the current time in milliseconds under this
        // key; commit writes it synchronously before the layout is set.
        Alaska.getPreferences().edit()
                .putLong("inapp_upgrade_notification_last_show_timestamp", System.currentTimeMillis()).commit();
        setContentView(R.layout.setup_message);
        ((TextView) findViewById(R.id.setup_title)).setText(R.string.setup_inapp_upgrade_title);
        ((TextView) findViewById(R.id.setup_message)).setText(R.string.setup_inapp_upgrade_message);
        Button later = (Button) findViewById(R.id.setup_button);
        later.setText(R.string.setup_later);
        // "Later" moves to the next setup step through launchNextActivity.
        later.setOnClickListener(v -> launchNextActivity());
    }
}
