package com.zalnenia.setup;

import com.zalnenia.Alaska;
import com.zalnenia.AppSettings;
import com.zalnenia.observable.AbstractSystemNotification;

/**
 * Holds the host activity and settings for WhatsNewTask.
 */
public final class SetupCoordinator {
    public SetupCoordinator(Alaska host) {
        super();
        this.host = host;
        settings = Alaska.getSettings();
    }

    /**
     * Initialised before the constructor body runs, so host and settings are not yet set when
     * WhatsNewTask receives this.
     */
    public AbstractSystemNotification whatsNewTask = new WhatsNewTask(this);

    final Alaska host;
    final AppSettings settings;
}
