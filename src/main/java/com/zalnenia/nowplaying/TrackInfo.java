/*
 * Holds one track's artist, title, duration and play state; equality uses only artist and track,
 * so play and pause updates are matched to the same song.
 */
package com.zalnenia.nowplaying;

final class TrackInfo {
	final MusicTracker owner;

	String artist = "";
	String track = "";
	long duration;
	boolean playing = false;

	public TrackInfo(MusicTracker tracker, String artist, String track, long duration) {
		owner = tracker;

		// Nulls become empty strings, so equals and the isEmpty checks in notifyStateChange work
		// on any input.
		this.artist = artist == null ? "" : artist;
		this.track = track == null ? "" : track;
		this.duration = duration;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		TrackInfo other = (TrackInfo)obj;
		return artist.equals(other.artist) && track.equals(other.track);
	}
}
