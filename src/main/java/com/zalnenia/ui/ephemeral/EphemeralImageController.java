/*
 * Holds the shared reveal state for ephemeral messages: the current message id, whether it is
 * revealed, whether a press is pending, and the progress bars showing its countdown. List items
 * read these observables when they bind. show starts a reveal by posting an EphemeralPressTask to
 * the handler, and that task then starts the countdown on the same handler.
 */
package com.zalnenia.ui.ephemeral;

import android.content.Context;
import android.os.Handler;
import android.widget.ProgressBar;

import com.zalnenia.data.EphemeralMetadata;
import com.zalnenia.data.FileTransfer;
import com.zalnenia.ui.activities.EphemeralImageActivity;
import com.zalnenia.util.ObservableImage;
import com.zalnenia.util.ScreenshotWatcher;

import java.util.HashSet;
import java.util.Set;

public final class EphemeralImageController {
    final ScreenshotWatcher screenshotWatcher = new ScreenshotWatcher();
    final ObservableImage<String> currentId = new ObservableImage<>("");
    public final ObservableImage<Boolean> revealed = new ObservableImage<>(false);
    public final ObservableImage<Boolean> countingDown = new ObservableImage<>(false);
    /**
     * Set by EphemeralPressTask; true sends countdown progress to the list progress bars, false to
     * the full-screen activity.
     */
    boolean fromTap;
    /**
     * A set, so a bar added by repeated binds appears once; it is cleared when a new reveal
     * starts.
     */
    Set<ProgressBar> progressBars = new HashSet<>();
    Context context;
    /**
     * The no-argument Handler binds to the creating thread's looper, so the controller has to be
     * built on a looper thread.
     */
    public Handler handler = new Handler();
    public EphemeralCountdown countdown = new EphemeralCountdown(this);

    public EphemeralImageController(Context context) {
        this.context = context;
    }

    public final void show(EphemeralMetadata ephemeralMetadata, boolean fromTap, FileTransfer transfer) {
        String id = ephemeralMetadata.id;
        // The same message again only reopens the activity or re-reveals; the running countdown is
        // left alone.
        if (this.currentId.get().equals(id)) {
            if (!fromTap) {
                EphemeralImageActivity.start(this.context, transfer, ephemeralMetadata);
            }
            this.revealed.set(true);
            return;
        }
        this.countingDown.set(true);
        // The task runs after 500 ms and acts only if countingDown is still true then, so clearing
        // it within that window drops the reveal.
        this.handler.postDelayed(new EphemeralPressTask(this, id, fromTap, transfer, ephemeralMetadata), 500L);
    }
}
