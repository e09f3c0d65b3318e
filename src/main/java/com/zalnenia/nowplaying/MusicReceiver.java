/*
 * Turns music-player broadcasts into now-playing updates. onReceive reads artist, track, duration
 * and play state from whichever extra names the sending player uses, builds a TrackInfo and
 * compares it with the shared MusicTracker.current. A different track replaces current, while the
 * same track only updates play state and duration. Each change goes through
 * MusicTracker.notifyStateChange, and a stopped track that is not merely paused clears current.
 */
package com.zalnenia.nowplaying;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalnenia.Logger;

/**
 * A broadcast receiver that acts on intents for various music players.
 */
final class MusicReceiver extends BroadcastReceiver {
	final MusicTracker tracker;

	MusicReceiver(MusicTracker tracker) {
		super();

		this.tracker = tracker;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		Logger.debug("SWILT - detect change");
		if (intent == null) {
			return;
		}

		try {
			// Only broadcasts carrying both artist and track under one naming style are handled,
			// so one that pairs artist with TRACK_NAME is ignored.
			if ((intent.hasExtra("artist") && intent.hasExtra("track"))
					|| (intent.hasExtra("ARTIST_NAME") && intent.hasExtra("TRACK_NAME"))) {
				String artist = "";
				if (intent.hasExtra("artist")) {
					artist = intent.getStringExtra("artist");
				} else if (intent.hasExtra("ARTIST_NAME")) {
					artist = intent.getStringExtra("ARTIST_NAME");
				}

				String track = "";
				if (intent.hasExtra("track")) {
					track = intent.getStringExtra("track");
				} else if (intent.hasExtra("TRACK_NAME")) {
					track = intent.getStringExtra("TRACK_NAME");
				}

				Object durationO = intent.hasExtra("duration") ? intent.getExtras().get("duration")
						: (intent.hasExtra("trackLength") ? intent.getExtras().get("trackLength") : null);
				// A missing or unparsable duration becomes 240000.
				long duration = tracker.parseDuration(durationO);

				Object playingO = intent.hasExtra("playing") ? intent.getExtras().get("playing")
						: (intent.hasExtra("isplaying") ? intent.getExtras().get("isplaying")
								: (intent.hasExtra("isPlaying") ? intent.getExtras().get("isPlaying") : null));

				boolean isPlaying = false;
				// Sony: no playing extra, so the state follows the playback-control action.
				if (playingO == null && intent.getAction().contains("sonyericsson"))
					isPlaying = intent.getAction().equals("com.sonyericsson.music.playbackcontrol.ACTION_TRACK_STARTED");
				else if (playingO != null) {
					// A Boolean is used directly, and a String counts as playing only for "true"
					// or "playing" in any case; any other type, such as an Integer, leaves it
					// false.
					if (playingO instanceof Boolean)
						isPlaying = (Boolean)playingO;
					else if (playingO instanceof String) {
						String s = (String)playingO;
						isPlaying = s.equalsIgnoreCase("true") || s.equalsIgnoreCase("playing");
					}
				}

				TrackInfo trackInfo = new TrackInfo(tracker, artist, track, duration);
				// Equality compares artist and track only, so the same song with a new duration or
				// play state takes the second branch.
				if (MusicTracker.current == null || !MusicTracker.current.equals(trackInfo)) {
					// new track has started playing.
					MusicTracker.current = trackInfo;
					MusicTracker.current.playing = isPlaying;
					tracker.notifyStateChange();
				} else if (MusicTracker.current.equals(trackInfo)) {
					// just a play / pause of existing track. 
					MusicTracker.current.playing = isPlaying;
					if (durationO != null && duration > 0) { // keep the known duration unless a positive one arrives.
						MusicTracker.current.duration = duration;
					}
					tracker.notifyStateChange();

					// After notifying, a not-playing track whose playstate extra is not "paused"
					// is dropped, so the next broadcast for it counts as a new track.
					if (!MusicTracker.current.playing && tracker.isNotPaused(intent)) {
						// track has ended rather than paused.
						MusicTracker.current = null;
					}
				}
			}
		} catch (Exception ex) {
			// Any exception, such as a null action when no playing extra is present, is logged and
			// ends handling of this broadcast.
			Logger.error("SWILT error", ex);
		}
	}
}
