package com.zalnenia.setup;

import com.zalnenia.Alaska;

/** Whether the what's-new screen is due: state 1 once seen (pref whats_new_version), or dismissed for this run. */
public final class WhatsNewState {
    boolean dismissed;

    public int getState() {
        return Alaska.getPreferences().getInt("whats_new_version", 0);
    }

    public boolean isDismissed() {
        return dismissed;
    }
}
