/*
 * Checks how broadcasts from music players become the local user's musicPlayback and nowPlaying
 * fields in the core. Before each test, a fresh local user record is delivered. play sends a
 * broadcast and idles so the tracker's receiver runs, and the user record is then read back from
 * the core. The tracker writes only while the global nowPlayingMessageEnabled setting is on.
 */
package com.zalnenia.nowplaying;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.rim.bbm.BbmCore;
import com.rim.bbm.BbmPlatformService;
import com.zalnenia.Alaska;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MusicTrackerTest {
    private final BbmCore core = BbmPlatformService.getInstance().core;
    /**
     * Made unique for each test instance so that the user uri and artist names do not meet records
     * left in the core by earlier tests.
     */
    private final String n = Long.toString(System.nanoTime());
    private final String self = "bbmpim://user/self" + n;

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JSONObject user() {
        return core.get("user", self);
    }

    /** A music player's broadcast: the action, then extra names and values. */
    private static void play(String action, Object... extras) {
        Intent intent = new Intent(action);
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Boolean) {
                intent.putExtra((String) extras[i], (Boolean) extras[i + 1]);
            } else {
                intent.putExtra((String) extras[i], (String) extras[i + 1]);
            }
        }
        Alaska.getContext().sendBroadcast(intent);
        idle();
    }

    private void setting(boolean on) throws Exception {
        core.deliver("global", new JSONObject().put("name", "nowPlayingMessageEnabled").put("value", on));
        idle();
    }

    @Before
    public void signIn() throws Exception {
        // Sets localUri to self and creates that user record, so the tracker has a user to write
        // to.
        core.deliver("global", new JSONObject().put("name", "localUri").put("value", self));
        core.deliver("user", new JSONObject().put("uri", self));
        idle();
    }

    @Test
    public void playingTrackBecomesNowPlayingAndStoppedClearsIt() throws Exception {
        setting(true);
        play("com.android.music.metachanged", "artist", "Band" + n, "track", "Song", "playing", true);
        assertEquals("Playing", user().getString("musicPlayback"));
        JSONObject nowPlaying = user().getJSONObject("nowPlaying");
        assertEquals("Band" + n, nowPlaying.getString("artist"));
        assertEquals("Song", nowPlaying.getString("track"));
        // No duration extra was sent, and the track gets 240000 ms.
        assertEquals(240000, nowPlaying.getLong("duration"));

        play("com.android.music.playstatechanged", "artist", "Band" + n, "track", "Song", "playing", false);
        assertEquals("Stopped", user().getString("musicPlayback"));
        // Stopping leaves nowPlaying as an empty object rather than removing it.
        assertEquals(0, user().getJSONObject("nowPlaying").length());
    }

    @Test
    public void nothingIsSentWhileTheSettingIsOff() throws Exception {
        setting(false);
        play("com.android.music.metachanged", "artist", "Band" + n, "track", "Song", "playing", true);
        // With the setting off, the broadcast leaves the user record without either field.
        assertFalse(user().has("nowPlaying"));
        assertNull(user().opt("musicPlayback"));
    }

    @Test
    public void playStateRules() throws Exception {
        setting(true);
        // Sony's players send no "playing" extra: the action tells it. A duration may come as text.
        play("com.sonyericsson.music.playbackcontrol.ACTION_TRACK_STARTED", "ARTIST_NAME", "Band" + n, "TRACK_NAME", "Song",
                "duration", "1000");
        assertEquals("Playing", user().getString("musicPlayback"));
        assertEquals(1000, user().getJSONObject("nowPlaying").getLong("duration"));
        // A pause keeps the track; a stop without "paused" ends it.
        play("com.android.music.playstatechanged", "artist", "Band" + n, "track", "Song", "isplaying", "false", "playstate", "paused");
        assertEquals("Stopped", user().getString("musicPlayback"));
        assertNotNull(MusicTracker.current);
        // the pause named no duration: the track keeps the one it had
        assertEquals(1000, MusicTracker.current.duration);
        play("com.android.music.playstatechanged", "artist", "Band" + n, "track", "Song", "isplaying", "false");
        assertNull(MusicTracker.current);
        // A track without an artist is not shown.
        play("com.android.music.metachanged", "artist", "", "track", "Other", "playing", "playing");
        assertEquals("Stopped", user().getString("musicPlayback"));
    }
}
