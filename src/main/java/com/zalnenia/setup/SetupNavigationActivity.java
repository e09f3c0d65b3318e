package com.zalnenia.setup;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.common.base.Optional;
import com.zalnenia.Alaska;
import com.zalnenia.Logger;
import com.zalnenia.R;

/**
 * An activity which moves on through the setup screens given by the SetupManager.
 */
public class SetupNavigationActivity extends Activity {
    /**
     * Builds an intent for the activity of the given SetupState, if it has one.
     */
    public static Optional<Intent> intentFor(Context context, SetupState state) {
        final Optional<Intent> out;
        // An empty activityClassName, as for STATE_MAIN_UI, gives absent.
        if (state.activityClassName.isEmpty() ? false : true) {
            final Intent intent = new Intent();
            intent.setComponent(new ComponentName(context, state.activityClassName));
            out = Optional.of(intent);
        } else {
            out = Optional.absent();
        }
        return out;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Alaska.getInstance();
        // Read once here, so setupManager is null before onCreate.
        setupManager = Alaska.setupManager;
    }

    /**
     * Asks the setup manager each time, so the next screen follows the current state rather than
     * this activity.
     */
    private SetupState currentState() {
        return setupManager.getActiveScreen().state;
    }

    /**
     * Launches the activity of the current setup state for a result
     */
    protected final void launchNextActivity() {
        final SetupState nextState = currentState();
        Optional<Intent> nextIntent = intentFor(this, nextState);

        // Does the current state have a screen?
        if (nextIntent.isPresent()) {
            Logger.info("Launching nested activity " + nextState.activityClassName, getClass());
            // Request code 0 is the only one onActivityResult handles.
            startActivityForResult(nextIntent.get(), 0);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else {
            // Nothing more to do
            finishWithSuccess();
        }
    }

    /**
     * Replaces this activity with the activity of the current setup state
     */
    public final void replaceWithNextActivity() {
        final SetupState nextState = currentState();
        Optional<Intent> nextIntent = intentFor(this, nextState);

        // Does the current state have a screen?
        if (nextIntent.isPresent()) {
            Intent intent = nextIntent.get();
            // FLAG_ACTIVITY_FORWARD_RESULT hands the new activity's result to whoever launched
            // this one, so the chain of results stays intact after the replacement.
            intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            Logger.info("Replacing activity with " + nextState.activityClassName, getClass());
            startActivity(intent);
            // Finishing after starting keeps this activity on screen until the next one is up.
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else {
            // Nothing more to do
            finishWithSuccess();
        }
    }

    protected final void exitActivity() {
        Logger.info("Exiting activity", getClass());
        // 100 means exit. A parent receiving it exits as well, so it travels up the whole chain.
        setResult(100);
        finish();
        overridePendingTransition(0, 0);
    }

    protected final void finishWithSuccess() {
        Logger.info("Returning success from activity", getClass());
        // 202 means success and is passed up the same way.
        setResult(RESULT_SUCCESS);
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.info("onActivityResult", getClass());
        // Any other request code or result, including a cancel, leaves this activity open.
        if (requestCode == 0) {
            switch (resultCode) {
                case RESULT_SUCCESS:
                    finishWithSuccess();
                    break;
                case 100:
                    // One of our child activities exited, time to exit also.
                    exitActivity();
                    break;
                default:
                    break;
            }
        }
    }

    /* package */ static final int RESULT_SUCCESS = 202;

    private SetupManager setupManager;
}
