/*
 * Tracks what music is playing by registering a MusicReceiver for a fixed list of player broadcast
 * actions while the model's now-playing setting is on. Call refresh whenever that setting may have
 * changed: it registers once and unregisters when the setting is off. The last seen track lives in
 * the static current, shared by every tracker and receiver, and notifyStateChange pushes it to the
 * model. parseDuration and isNotPaused help the receiver read loosely typed extras.
 */
package com.zalnenia.nowplaying;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.zalnenia.Alaska;
import com.zalnenia.Logger;

public final class MusicTracker {
	private final long defaultDuration = 240000;

	private final String artistKey = "artist";
	private final String trackKey = "track";
	private final String durationKey = "duration";
	private final String trackLengthKey = "trackLength";
	
	private final String playingKey = "playing";
	private final String pausedKey = "paused";
	private final String isPlayingKey = "isPlaying";
	private final String isplayingKey = "isplaying";
	private final String playstateKey = "playstate";
	
	private final String trackNameKey = "TRACK_NAME";
	private final String artistNameKey = "ARTIST_NAME";

	/**
	 * The same context must be used to register and to unregister the receiver.
	 */
	private final Context context;
	private MusicReceiver receiver;
	/**
	 * True only between a successful registration and unregister; refresh uses it to avoid
	 * registering twice.
	 */
	private boolean registered = false;

	/**
	 * Null until the first usable broadcast and again after a track ends; notifyStateChange reads
	 * it without a null check, so it must be set before that call.
	 */
	static TrackInfo current;

	public MusicTracker(Context context) {
		this.context = context;
	}

	/** Registers the receiver when SWILT is enabled, unregisters it otherwise. */
	public final void refresh() {
		// The setting is read from the model on every call, so toggling it takes effect at the
		// next refresh.
		boolean enabled = Alaska.getBbmdsModel().getNowPlayingMessageEnabled();
		if (registered && enabled) {
			return;
		} else if (!enabled) {
			unregister();
			return;
		}

		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}

		try {
			receiver = new MusicReceiver(this);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				// The players are other apps: from SDK 33 on, their broadcasts reach only an exported receiver.
				context.registerReceiver(receiver, getReceiverIntentFilter(), Context.RECEIVER_EXPORTED);
			} else {
				context.registerReceiver(receiver, getReceiverIntentFilter());
			}
			// Set only after registerReceiver returns, so a failed registration leaves it false
			// and the next refresh tries again.
			registered = true;

			Logger.info("SWILT - Enabled");
		} catch (Exception ex) {
			Logger.error("BBM-SWLIT-error in registration", ex);
		}
	}

	/** Unregisters the receiver and disables SWILT tracking. */
	public final void unregister() {
		// unregister receiver if it's set.
		if (receiver != null) {
			try {
				context.unregisterReceiver(receiver);

				Logger.info("SWILT - Disabled");
			} catch (Exception e) {
				Logger.info("BBM-SWILT-error in removing registration - maybe already removed.");
			} finally {
				// Runs even if unregisterReceiver throws, so the tracker always ends up
				// unregistered and a later refresh can register afresh.
				receiver = null;
				registered = false;
			}
		}
	}

	/** Creates an intent filter to which the broadcast receiver will register itself. */
	private IntentFilter getReceiverIntentFilter() {
		// Every broadcast matching one of these actions reaches onReceive, which uses only those
		// carrying artist and track extras.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.android.music.metachanged"); // Generic Android

		intentFilter.addAction("com.android.music.playstatechanged"); // Generic Android
		intentFilter.addAction("com.android.music.playbackcomplete"); // Generic Android

		intentFilter.addAction("com.android.music.queuechanged");

		intentFilter.addAction("com.hisense.music.metachanged");
		intentFilter.addAction("com.hisense.music.playstatechanged");

		intentFilter.addAction("com.htc.music.metachanged");
		intentFilter.addAction("com.htc.music.playbackcomplete");
		intentFilter.addAction("com.htc.music.playstatechanged");

		intentFilter.addAction("com.samsung.sec.android.MusicPlayer.metachanged"); // Samsung
		intentFilter.addAction("com.samsung.music.metachanged"); // Samsung

		intentFilter.addAction("com.samsung.sec.metachanged");
		intentFilter.addAction("com.samsung.sec.android.metachanged");

		intentFilter.addAction("com.samsung.MusicPlayer.metachanged");
		intentFilter.addAction("com.sec.android.app.music.metachanged");

		intentFilter.addAction("com.miui.player.metachanged"); // Xiaomi

		intentFilter.addAction("com.sonyericsson.music.metachanged"); // Sony

		intentFilter.addAction("com.lge.music.metachanged"); // LG
		intentFilter.addAction("com.lge.music.playstatechanged"); // LG

		intentFilter.addAction("com.sonyericsson.music.playbackcontrol.ACTION_TRACK_STARTED"); // Sony
		intentFilter.addAction("com.sonyericsson.music.playbackcontrol.ACTION_PAUSED"); // Sony
		intentFilter.addAction("com.sonyericsson.music.TRACK_COMPLETED"); // Sony

		return intentFilter;
	}

	/**
	 * Numbers are truncated to long and numeric strings are parsed; null, other types and
	 * unparsable strings give 240000. Example: "215000" gives 215000, but "3:35" gives 240000.
	 */
	static long parseDuration(Object durationO) {
		if (durationO != null) {
			if (durationO instanceof Number) {
				return ((Number)durationO).longValue();
			} else if (durationO instanceof String) {
				try {
					return Long.parseLong((String)durationO);
				} catch (NumberFormatException ex) {
					/* fall back to the default duration */
				}
			}
		}

		return 240000;
	}

	/**
	 * Returns false only when playstate is a non-empty String exactly equal to "paused",
	 * case-sensitive; a missing extra, another type or any other value counts as not paused.
	 */
	static boolean isNotPaused(Intent intent) {		
		try {
			if (intent.hasExtra("playstate")) {
				Object o = intent.getExtras().get("playstate");
				if (o instanceof String){
					String val = intent.getStringExtra("playstate");
					if (val != null && !val.isEmpty()) {
						if (val.equals("paused")) 
							return false;
					}
				}
			}			
		} catch(ClassCastException ex) {
			/* assume not paused */
		}
		
		return true;
	}

	// Pushes the current track and play state to the model.
	protected static void notifyStateChange() {
		// Valid only with a non-empty artist and track and a positive duration.
		boolean validMessage = !current.artist.isEmpty() && !current.track.isEmpty() && current.duration > 0;
		
		// A valid playing track sets now-playing and the playing flag. A stopped track only clears
		// the flag, valid or not. A playing but invalid track, such as one with an empty artist,
		// sends nothing.
		if (validMessage && current.playing) {
			Alaska.getBbmdsModel().setNowPlaying(current.artist, current.duration, current.track);

			Logger.info("SWILT - " + current.artist + ", " + current.track + ", " + current.duration);

			Alaska.getBbmdsModel().setPlaying(current.playing);

			Logger.debug("SWILT - state change to " + current.playing);
		} else if (!current.playing) {
			Alaska.getBbmdsModel().setPlaying(current.playing);

			Logger.debug("SWILT - state change to " + current.playing);
		}
	}
}
