/*
 * Runs after the delay set by EphemeralImageController.show and starts the reveal only if the
 * press still stands. It records the message as current and revealed, drops old progress bars, and
 * either opens the full-screen activity or marks the message viewed. It then restarts the
 * screenshot watcher for this id and starts EphemeralCountdown.
 */
package com.zalnenia.ui.ephemeral;

import android.os.SystemClock;

import com.zalnenia.Alaska;
import com.zalnenia.Logger;
import com.zalnenia.data.BbmdsModel;
import com.zalnenia.data.EphemeralMetadata;
import com.zalnenia.data.FileTransfer;
import com.zalnenia.ui.activities.EphemeralImageActivity;
import com.zalnenia.util.ScreenshotWatcher;

final class EphemeralPressTask implements Runnable {
    final EphemeralImageController controller;

    final String messageId;
    final boolean fromTap;
    final FileTransfer transfer;
    final EphemeralMetadata metadata;

    EphemeralPressTask(EphemeralImageController controller, String id, boolean fromTap, FileTransfer transfer, EphemeralMetadata metadata) {
        this.controller = controller;
        this.messageId = id;
        this.fromTap = fromTap;
        this.transfer = transfer;
        this.metadata = metadata;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // countingDown false means the pending press was withdrawn during the delay, so nothing
        // happens.
        if (this.controller.countingDown.get().booleanValue()) {
            Logger.debug("Ephemeral message pressed, ephemeralMetadataId " + this.messageId, EphemeralMessageItem.class);
            this.controller.revealed.set(true);
            this.controller.countingDown.set(false);
            // Bars from the previous message are dropped; items re-register their bars when bound
            // as current.
            this.controller.progressBars.clear();
            this.controller.currentId.set(this.messageId);
            this.controller.fromTap = this.fromTap;
            if (!this.fromTap) {
                EphemeralImageActivity.start(this.controller.context, this.transfer, this.metadata);
            } else {
                Alaska.getBbmdsModel();
                BbmdsModel.markViewed(this.messageId);
                EphemeralImageActivity.clearCurrent();
            }
            ScreenshotWatcher screenshotWatcher = this.controller.screenshotWatcher;
            String str = this.messageId;
            // A stop left pending by the previous countdown is carried out now, so the watcher
            // restarts cleanly for this id.
            if (screenshotWatcher.stopScheduled) {
                screenshotWatcher.stopWatching();
                screenshotWatcher.stopScheduled = false;
            }
            screenshotWatcher.ephemeralId = str;
            screenshotWatcher.startWatching();
            this.controller.countdown.startTime = SystemClock.elapsedRealtime();
            // Seconds to milliseconds; a timeout of 10 gives 10000.
            this.controller.countdown.durationMs = (int) this.metadata.timeout * 1000;
            // A running chain picks up the new startTime and durationMs on its next post, and
            // calling run here as well would start a second chain.
            if (!this.controller.countdown.running) {
                this.controller.countdown.run();
            }
        }
    }
}
