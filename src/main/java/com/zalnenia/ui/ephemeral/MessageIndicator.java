package com.zalnenia.ui.ephemeral;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** One row of a group chat: its view, and the message it shows. */
public interface MessageIndicator {
    View createView(LayoutInflater inflater, ViewGroup parent);

    void bind(MessageContent content);
}
