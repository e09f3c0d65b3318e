package com.zalnenia.call;

/**
 * Told by CallManager when its call changes state: false once the call left the ringing state.
 */
public interface CallStateListener {
    void onCallStateChanged(boolean stillRinging);
}
