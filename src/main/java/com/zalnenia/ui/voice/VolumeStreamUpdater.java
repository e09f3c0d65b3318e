/*
 * Chooses which stream the volume keys control: the voice call stream while CallManager reports
 * state 2, 3 or 4, and otherwise the stream the controller recorded at creation.
 */
package com.zalnenia.ui.voice;

import android.media.AudioManager;

import com.zalnenia.voice.CallManager;
import com.zalnenia.observable.AbstractSystemNotification;

final class VolumeStreamUpdater extends AbstractSystemNotification
{
    final CallVolumeController owner;

    VolumeStreamUpdater(CallVolumeController controller)
    {
        super((byte) 0);
        owner = controller;
    }

    @Override
    protected final void update()
    {
        int voiceCallStream = AudioManager.STREAM_VOICE_CALL;
        int stream = owner.volumeStream;
        // The controller's onCreate must have run first, since both activity and volumeStream are
        // read here.
        int callState = CallManager.getInstance(owner.activity).state();
        // while a call is in one of these states the volume keys control the voice call stream
        if ((2 == callState) || (3 == callState) || (4 == callState))
            stream = voiceCallStream;
        // The stream is set only when it differs from the current one. For example, state 3
        // switches to STREAM_VOICE_CALL, and a later state 0 restores the recorded stream.
        if (stream != owner.activity.getVolumeControlStream())
            owner.activity.setVolumeControlStream(stream);
    }
}
