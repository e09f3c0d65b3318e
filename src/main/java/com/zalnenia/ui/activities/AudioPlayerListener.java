/*
 * Routes footer events to the audio player activity: closing the footer finishes the activity, and
 * a click on footer action 0 toggles playback through the activity's static togglePlayback helper,
 * while any other action is ignored.
 */
package com.zalnenia.ui.activities;

import com.zalnenia.ui.FooterListener;

final class AudioPlayerListener extends FooterListener {
    final AudioPlayerActivity activity;

    AudioPlayerListener(AudioPlayerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClose() {
        this.activity.finish();
    }

    @Override
    public final void onItemClicked(int action) {
        // Only action 0 reaches togglePlayback. Every other action returns without effect.
        switch (action) {
            default:
                return;
            case 0:
        }
        AudioPlayerActivity.togglePlayback(this.activity);
    }
}
