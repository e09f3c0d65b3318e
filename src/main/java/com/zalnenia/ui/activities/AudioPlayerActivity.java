/*
 * Plays the intent's audio Uri with one MediaPlayer owned by the activity. onCreate prepares the
 * player synchronously, the footer listener toggles it through togglePlayback, onPause pauses it
 * and onDestroy releases it. A missing Uri or a failed prepare closes the screen before playback
 * can start.
 */
package com.zalnenia.ui.activities;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.zalnenia.Logger;
import com.zalnenia.R;
import com.zalnenia.ui.ActionBarItem;
import com.zalnenia.ui.FooterActionBar;
import com.zalnenia.util.Toaster;

import java.io.IOException;

/**
 * Plays a voice note or an audio file (the intent's data) with a footer bar: action 0 plays, or
 * pauses while playing; back closes the screen.
 */
public class AudioPlayerActivity extends BaseActivity {
    /**
     * The player lives as long as the activity and is released only in onDestroy.
     */
    final MediaPlayer player = new MediaPlayer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri audio = getIntent().getData();
        // When this returns true the method stops here, before the layout and the player are set
        // up.
        if (Toaster.finishUnless(this, audio != null, "AudioPlayerActivity needs an audio file")) {
            return;
        }
        setContentView(R.layout.activity_audio_player);
        ((TextView) findViewById(R.id.audio_player_name)).setText(audio.getLastPathSegment());
        FooterActionBar footer = (FooterActionBar) findViewById(R.id.footer_action_bar);
        footer.addItem(new ActionBarItem(this, R.drawable.ic_voice_note, R.string.audio_player_play), 0);
        footer.setOverflowEnabled(false);
        footer.setFooterActionBarListener(new AudioPlayerListener(this));
        try {
            player.setDataSource(this, audio);
            // prepare blocks until the source is ready, so a later start in togglePlayback can
            // play at once.
            player.prepare();
        } catch (IOException | RuntimeException e) {
            Logger.error(e);
            Toaster.show(this, getString(R.string.audio_player_cannot_play));
            finish();
        }
    }

    static void togglePlayback(AudioPlayerActivity activity) {
        if (activity.player.isPlaying()) {
            activity.player.pause();
        } else {
            // After a pause, start resumes from the kept position; on the first press it plays
            // from the beginning.
            activity.player.start();
        }
    }

    @Override
    protected void onPause() {
        // Pausing keeps the position, so when the user returns action 0 resumes where playback
        // stopped.
        if (player.isPlaying()) {
            player.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        player.release();
        super.onDestroy();
    }
}
