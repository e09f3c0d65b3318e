package com.zalnenia.data;

/** Music playback state, sent by PlaybackRequest. */
public enum PlaybackState {
    Playing,
    Stopped
}
