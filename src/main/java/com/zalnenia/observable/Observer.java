package com.zalnenia.observable;

/** Called when an observed value has changed. */
public interface Observer {
    void onChanged();
}
