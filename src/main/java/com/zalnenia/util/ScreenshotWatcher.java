/*
 * Watches the public Pictures/Screenshots folder with a FileObserver and reports each create or
 * close-write event there. Each event posts BbmdsModel.markScreenshot with the current ephemeralId
 * onto the main thread. startWatching replaces any running observer, and stopWatching ends it.
 * stopTask, run through handler, stops later and clears stopScheduled.
 */
package com.zalnenia.util;

import android.os.Environment;
import android.os.FileObserver;
import android.os.Handler;
import android.os.Looper;

import com.zalnenia.data.BbmdsModel;

import java.io.File;

/**
 * While a timed picture is shown, watches the screenshots folder; a new screenshot is reported
 * to the model for ephemeralId.
 */
public class ScreenshotWatcher {
    public String ephemeralId;
    public boolean stopScheduled;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable stopTask = new Runnable() {
        @Override
        public void run() {
            stopWatching();
            stopScheduled = false;
        }
    };
    private FileObserver observer;

    static File screenshotsDir() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots");
    }

    public void startWatching() {
        // Stops the previous observer first, so two never watch at once.
        stopWatching();
        observer = new FileObserver(screenshotsDir(), FileObserver.CREATE | FileObserver.CLOSE_WRITE) {
            @Override
            public void onEvent(int event, String path) {
                // Read once, so the posted task uses the id at event time even if it changes
                // before running; a null id reports nothing. One screenshot can raise both events,
                // so markScreenshot may run twice.
                final String id = ephemeralId;
                if (path != null && id != null) {
                    // FileObserver events arrive on their own thread; posting moves the model call
                    // to the main looper.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            BbmdsModel.markScreenshot(id);
                        }
                    });
                }
            }
        };
        observer.startWatching();
    }

    public void stopWatching() {
        if (observer != null) {
            observer.stopWatching();
            observer = null;
        }
    }
}
