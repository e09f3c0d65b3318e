/*
 * Runs the countdown for a revealed ephemeral message on the controller's handler. Each run
 * computes the time left from startTime and durationMs, pushes it to the list progress bars or to
 * the full-screen activity, and reposts itself. Once time runs out, it closes the activity,
 * schedules the screenshot watcher to stop and resets the controller's reveal state.
 * EphemeralPressTask sets startTime and durationMs and calls run only when running is false, so a
 * new reveal during a live chain reuses that chain with the new values.
 */
package com.zalnenia.ui.ephemeral;

import android.os.SystemClock;
import android.widget.ProgressBar;

import com.zalnenia.ui.activities.EphemeralImageActivity;
import com.zalnenia.util.ScreenshotWatcher;

public final class EphemeralCountdown implements Runnable {
    /**
     * True while a repost is pending; EphemeralPressTask reads it to avoid starting a second
     * chain.
     */
    boolean running;
    final EphemeralImageController controller;
    long startTime;
    int durationMs;

    EphemeralCountdown(EphemeralImageController ephemeralImageController) {
        this.controller = ephemeralImageController;
    }

    public static int resetDuration(EphemeralCountdown countdown) {
        // With -1, the next run computes a negative remaining time, because elapsedRealtime never
        // falls below startTime. That run then finishes the countdown.
        countdown.durationMs = -1;
        return -1;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Example: start 10000, duration 5000 and now 12000 give 3000 ms left, shown as progress
        // 3000 of max 5000.
        long remaining = (this.startTime + this.durationMs) - SystemClock.elapsedRealtime();
        if (remaining >= 0) {
            EphemeralImageController controller = this.controller;
            int progress = (int) remaining;
            int max = this.durationMs;
            if (controller.fromTap) {
                for (ProgressBar progressBar : controller.progressBars) {
                    progressBar.setMax(max);
                    progressBar.setProgress(progress);
                }
            } else {
                EphemeralImageActivity.updateCountdown(controller.context, progress, max);
            }
            this.running = true;
            // Reposted once a frame (16 ms) while time remains; a repost with no delay would keep
            // the main looper from ever going idle.
            this.controller.handler.postDelayed(this, 16L);
            return;
        }
        EphemeralImageActivity.close(this.controller.context);
        EphemeralImageActivity.clearCurrent();
        ScreenshotWatcher screenshotWatcher = this.controller.screenshotWatcher;
        // The stop is delayed 3 s and flagged, so that EphemeralPressTask can see a stop is
        // pending and stop the watcher itself before restarting it for a new message.
        screenshotWatcher.handler.postDelayed(screenshotWatcher.stopTask, 3000L);
        screenshotWatcher.stopScheduled = true;
        // Resetting revealed and currentId ends the reveal for any item bound after this point.
        this.controller.revealed.set(false);
        this.controller.currentId.set("");
        this.running = false;
    }
}
