/*
 * Keeps the volume keys pointed at the right audio stream. onCreate records the activity and its
 * starting stream, and a VolumeStreamUpdater that reads both is active only between resume and
 * pause.
 */
package com.zalnenia.ui.voice;

import android.app.Activity;

import com.zalnenia.observable.AbstractSystemNotification;
import com.zalnenia.ui.activities.ActivityLifeCycleListener;
import com.zalnenia.ui.activities.BaseActivity;

public final class CallVolumeController extends ActivityLifeCycleListener
{
    Activity activity;
    /**
     * This is the stream the activity used at creation, and the updater falls back to it whenever
     * the call state does not call for the voice stream.
     */
    int volumeStream;
    private final AbstractSystemNotification volumeUpdater = new VolumeStreamUpdater(this);

    @Override
    public final void onPause()
    {
        volumeUpdater.deactivate();
    }

    @Override
    public final void onCreate(BaseActivity baseActivity)
    {
        activity = baseActivity;
        volumeStream = baseActivity.getVolumeControlStream();
    }

    @Override
    public final void onActivityResumed(BaseActivity baseActivity)
    {
        volumeUpdater.activate();
    }
}
