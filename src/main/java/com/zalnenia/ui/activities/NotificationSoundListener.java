/*
 * When a notification sound is picked, looks up its uri in soundMap through the adapter item at
 * that position. It plays the sound once as a preview if it differs from the current settings uri,
 * then saves it as the "notification_sound_uri" preference.
 */
package com.zalnenia.ui.activities;

import android.media.MediaPlayer;
import android.net.Uri;

import com.zalnenia.Alaska;
import com.zalnenia.Logger;
import com.zalnenia.ui.ItemSelectListener;

final class NotificationSoundListener implements ItemSelectListener {
    final SettingsActivity activity;

    NotificationSoundListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override
    public final void onItemSelected(int position) {
        try {
            String currentUri = Alaska.getSettings().getNotificationSoundUri();
            // preview the sound only when the selection changes
            if (!this.activity.soundMap.get(this.activity.soundAdapter.getItem(position)).equals(currentUri)) {
                MediaPlayer player = MediaPlayer.create(this.activity.getApplicationContext(), Uri.parse(this.activity.soundMap.get(this.activity.soundAdapter.getItem(position))));
                // The player releases itself when playback ends, because no other reference to it
                // is kept.
                player.setOnCompletionListener(mp -> mp.release());
                player.start();
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        SettingsActivity.putStringPreference(this.activity, "notification_sound_uri", this.activity.soundMap.get(this.activity.soundAdapter.getItem(position)));
    }
}
