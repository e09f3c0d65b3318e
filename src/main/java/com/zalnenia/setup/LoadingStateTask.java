/*
 * Keeps the loading screen's message and tracked timer in step with the setupState global in the
 * bbmds model. Each update picks one TrackedTimer and calls the matching show method on
 * LoadingActivity. The timer changes only when it differs from the activity's currentTimer, and
 * the old one is stopped before the new one starts.
 */
package com.zalnenia.setup;

import com.zalnenia.Alaska;
import com.zalnenia.lifecycle.TrackedTimer;
import com.zalnenia.observable.AbstractSystemNotification;

import org.json.JSONObject;

final class LoadingStateTask extends AbstractSystemNotification {
    @Override
    protected final void update() {
        final TrackedTimer timer;
        Alaska.getInstance();
        final SetupState state = Alaska.setupManager.getActiveScreen().state;
        // Both states map to LoadingActivity in SetupState, so either one means this screen is the
        // one showing.
        if (SetupState.STATE_LOADING == state || SetupState.STATE_PENDING == state) {
            // This client is currently in the loading screen, so see if the current timer needs
            // to be replaced
            Alaska.getInstance();
            final JSONObject setupStateObject = Alaska.getBbmdsModel().getGlobal("setupState").getJson();
            final String state2 = setupStateObject.optString("state");
            if (state2.equals("Ongoing")) {
                final String progressMessage = setupStateObject.optString("progressMessage");
                // For example, state "Ongoing" with progressMessage "Transferring" selects the
                // device switch timer; any other progress message counts as general setup.
                if (progressMessage.equals("Transferring")) {
                    timer = TrackedTimer.TimeInDeviceSwitchLoading;
                    activity.showDeviceSwitchLoading();
                } else {
                    timer = TrackedTimer.TimeInSettingUpBbm;
                    activity.showSettingUpLoading();
                }
            } else if (state2.equals("Success")) {
                if (activity.shouldFindFriends()) {
                    timer = TrackedTimer.TimeInFindFriendsLoading;
                    activity.showFindFriendsLoading();
                } else {
                    timer = TrackedTimer.TimeInSettingUpBbm;
                    activity.showSettingUpLoading();
                }
            } else {
                // There is not a more appropriate timer to show at the moment.
                timer = TrackedTimer.TimeInSettingUpBbm;
                activity.showSettingUpLoading();
            }
        } else {
            // Outside the loading states, timer stays null and the running timer is left
            // untouched.
            timer = null;
        }

        // Restarting only on a change keeps the same timer running across repeated updates.
        if (timer != null && activity.currentTimer != timer) {
            activity.stopCurrentTimer();
            activity.startTimer(timer);
        }
    }

    LoadingStateTask(LoadingActivity activity) {
        super((byte) 0);
        this.activity = activity;
    }

    final LoadingActivity activity;
}
