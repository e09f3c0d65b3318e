/*
 * Copies the core model's account settings into the settings screen's switches on every update, so
 * a change made elsewhere shows up without reopening the screen.
 */
package com.zalnenia.ui.activities;

import com.zalnenia.data.BbmdsModel;
import com.zalnenia.observable.AbstractSystemNotification;

/** Shows the core's account settings in their switches, again whenever they change. */
final class SettingsObserver extends AbstractSystemNotification {
    final SettingsActivity activity;

    SettingsObserver(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override
    protected final void update() {
        BbmdsModel model = this.activity.appCore;
        this.activity.showLocationSwitch.setChecked(model.getSelfUser().showLocationTimezone);
        this.activity.swiltSwitch.setChecked(model.getNowPlayingMessageEnabled());
        this.activity.listeningSwitch.setChecked(model.getReceiveMusicUpdates());
        boolean keepHistory = model.getKeepChatHistory();
        this.activity.chatHistorySwitch.setChecked(keepHistory);
        // Clearing history is offered only while history is kept; with it off the button is
        // disabled.
        this.activity.clearChatHistoryButton.setEnabled(keepHistory);
        this.activity.allowHqPicturesSwitch.setChecked(model.getAutoLargePictures());
    }
}
