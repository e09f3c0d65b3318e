package com.zalnenia.setup;

/**
 * Moves on to the next setup screen when loading is complete, otherwise
 * starts the loading animation again.
 */
/* package */ final class LoadingFinishRunnable implements Runnable {
    /* package */ LoadingFinishRunnable(LoadingActivity activity) {
        this.activity = activity;
    }


    @Override
    public final void run() {
        // Ends the current cycle before checking. Then it either advances setup or starts another
        // cycle from reset circles.
        activity.finishAnimationCycle();

        if (activity.isLoadingComplete()) {
            // Replace this activity with the next one in setup
            activity.replaceWithNextActivity();
        } else {
            activity.resetLoadingCircles();
            activity.startLoadingAnimation();
        }
    }

    final LoadingActivity activity;
}
