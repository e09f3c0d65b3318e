package com.zalnenia.setup;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.zalnenia.R;

/** "Update required": this version can no longer set up; the only way on is out of setup. */
public class UpgradeActivity extends SetupNavigationActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setup_message);
        ((TextView) findViewById(R.id.setup_title)).setText(R.string.setup_upgrade_title);
        ((TextView) findViewById(R.id.setup_message)).setText(R.string.setup_upgrade_message);
        Button exit = (Button) findViewById(R.id.setup_button);
        exit.setText(R.string.setup_exit);
        exit.setOnClickListener(v -> exitActivity());
    }
}
