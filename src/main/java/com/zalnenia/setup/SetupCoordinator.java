/*
 * Holds the Alaska host and the AppSettings read at construction, and owns the WhatsNewTask and
 * WhatsNewState. The task reaches the setup manager and application context through this host.
 */
package com.zalnenia.setup;

import com.zalnenia.Alaska;
import com.zalnenia.AppSettings;
import com.zalnenia.observable.AbstractSystemNotification;

public final class SetupCoordinator {
    public SetupCoordinator(Alaska host) {
        super();
        this.host = host;
        settings = Alaska.getSettings();
    }

    public AbstractSystemNotification whatsNewTask = new WhatsNewTask(this);

    /** Whether the what's-new screen has been seen or dismissed. */
    public final WhatsNewState whatsNew = new WhatsNewState();

    final Alaska host;
    final AppSettings settings;
}
