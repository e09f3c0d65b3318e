/*
 * Shows the sign-in error on the shared message layout and puts a retry button on it, handled by a
 * BbidErrorRetryListener that holds this activity. A BbidErrorUpdateTask, also given this
 * activity, is activated on resume and deactivated on pause, so it runs only while the screen is
 * in front. goToNextScreen disposes that task and then replaces this screen with the next setup
 * activity.
 */
package com.zalnenia.setup;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.zalnenia.R;
import com.zalnenia.observable.AbstractSystemNotification;

/** The sign-in error screen: why sign-in failed, and a retry button. It leaves once sign-in works. */
public class SetupBbidErrorActivity extends SetupNavigationActivity {
    TextView titleView;
    TextView messageView;
    private final AbstractSystemNotification updateTask = new BbidErrorUpdateTask(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setup_message);
        titleView = (TextView) findViewById(R.id.setup_title);
        messageView = (TextView) findViewById(R.id.setup_message);
        Button retry = (Button) findViewById(R.id.setup_button);
        retry.setText(R.string.setup_retry);
        retry.setOnClickListener(new BbidErrorRetryListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateTask.activate();
    }

    @Override
    protected void onPause() {
        super.onPause();
        updateTask.deactivate();
    }

    void goToNextScreen() {
        // The task is disposed first, so it is finished with before this screen is replaced.
        updateTask.dispose();
        replaceWithNextActivity();
    }
}
