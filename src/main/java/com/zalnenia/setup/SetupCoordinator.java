package com.zalnenia.setup;

import com.zalnenia.Alaska;
import com.zalnenia.AppSettings;
import com.zalnenia.HostActivity;
import com.zalnenia.observable.AbstractSystemNotification;

/**
 * Holds the host activity and settings for WhatsNewTask.
 */
public final class SetupCoordinator {
    public SetupCoordinator(HostActivity host) {
        super();
        this.host = host;
        settings = Alaska.getSettings();
    }

    /**
     * Initialised before the constructor body runs, so host and settings are not yet set when
     * WhatsNewTask receives this.
     */
    public AbstractSystemNotification whatsNewTask = new WhatsNewTask(this);

    final HostActivity host;
    final AppSettings settings;
}
