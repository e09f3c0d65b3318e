package com.zalnenia.util.async;

/**
 * A one-shot completion callback.
 */
public interface Callback {
    void onComplete();
}
