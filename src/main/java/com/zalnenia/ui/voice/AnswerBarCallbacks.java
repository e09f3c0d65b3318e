package com.zalnenia.ui.voice;

/**
 * The answer bar's listener: the call is accepted or rejected, the thumb slides (with whether it is
 * near the accept or the reject end), and the swipe hint hides while it is dragged.
 */
public interface AnswerBarCallbacks {
    void onCallAccepted();

    void onCallRejected();

    void onSlide(int level, boolean acceptEnabled, boolean rejectEnabled);

    void hideHint();

    void showHint();
}
