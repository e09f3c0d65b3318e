package com.zalnenia.ui.voice;

import com.zalnenia.voice.CallManager;
import com.zalnenia.observable.AbstractSystemNotification;

/**
 * Picks the stream the volume keys control from the current call state.
 */
final class VolumeStreamUpdater extends AbstractSystemNotification
{
    final CallVolumeController owner;

    VolumeStreamUpdater(CallVolumeController paramCallVolumeController)
    {
        super((byte) 0);
        owner = paramCallVolumeController;
    }

    @Override
    protected final void update()
    {
        int i = 0;
        int j = owner.volumeStream;
        int k = CallManager.getInstance(owner.activity).state();
        // while a call is in one of these states the volume keys control stream 0 (voice call)
        if ((2 == k) || (3 == k) || (4 == k))
            j = i;
        // setVolumeControlStream is called only when the value changes. Outside states 2 to 4 the
        // stream captured in onCreate is restored.
        if (j != owner.activity.getVolumeControlStream())
            owner.activity.setVolumeControlStream(j);
    }
}
