/*
 * On each update, reads the active setup result from Alaska and, when its screen maps to
 * ContactListAccessPromptActivity and the loading activity's contactPromptShown flag is false,
 * asks that activity to show the contact list access prompt.
 */
package com.zalnenia.setup;

import com.zalnenia.Alaska;
import com.zalnenia.observable.AbstractSystemNotification;

final class AccessPromptCheckTask extends AbstractSystemNotification {
    @Override
    protected final void update() {
        Alaska.getInstance();
        final SetupState activeScreenState = Alaska.getActiveSetupResult().state;
        if (!(Boolean) activity.contactPromptShown.get()
            && activeScreenState.activityClassName.equals(ContactListAccessPromptActivity.class.getName())) {
            activity.showContactListAccessPrompt();
        }
    }

    AccessPromptCheckTask(LoadingActivity activity) {
        super((byte) 0);
        this.activity = activity;
    }

    final LoadingActivity activity;
}
