/*
 * Setup screen built on the shared setup_message layout, with one button that moves the account to
 * this device and a second that leaves setup. DeviceSwitchSupportListener handles the first button
 * and DeviceSwitchClickListener the second. DeviceSwitchTask follows state changes only while the
 * screen is resumed.
 */
package com.zalnenia.setup;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.zalnenia.Alaska;
import com.zalnenia.R;
import com.zalnenia.data.BbmdsModel;
import com.zalnenia.observable.AbstractSystemNotification;

/** Asks whether to move the account here from the other device it is used on, or to leave setup. */
public class DeviceSwitchActivity extends SetupNavigationActivity {
    SetupManager setupManager;
    BbmdsModel coreModel;
    /**
     * Created with the activity, activated in onResume, deactivated in onPause and disposed in
     * onDestroy, so it reacts only while the screen is in the foreground.
     */
    private final AbstractSystemNotification stateTask = new DeviceSwitchTask(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both are read in onCreate, so they stay null until it runs.
        setupManager = Alaska.setupManager;
        coreModel = Alaska.getBbmdsModel();
        setContentView(R.layout.setup_message);
        ((TextView) findViewById(R.id.setup_title)).setText(R.string.setup_device_switch_title);
        ((TextView) findViewById(R.id.setup_message)).setText(R.string.setup_device_switch_message);
        Button switchButton = (Button) findViewById(R.id.setup_button);
        switchButton.setText(R.string.setup_device_switch);
        switchButton.setOnClickListener(new DeviceSwitchSupportListener(this));
        Button exit = (Button) findViewById(R.id.setup_second_button);
        exit.setText(R.string.setup_exit);
        // The layout's second button is shown here and used as the exit button.
        exit.setVisibility(Button.VISIBLE);
        exit.setOnClickListener(new DeviceSwitchClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        stateTask.activate();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stateTask.deactivate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stateTask.dispose();
    }
}
