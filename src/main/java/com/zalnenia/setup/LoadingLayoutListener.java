package com.zalnenia.setup;

import android.view.ViewTreeObserver;

final class LoadingLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    LoadingLayoutListener(final LoadingActivity activity) {
        this.activity = activity;
    }

    /**
     * Sizes are known only after layout, so the pivots are set here. The listener removes itself
     * so pivots and the animation start happen once, not on every layout pass.
     */
    @Override
    public final void onGlobalLayout() {
        // Remove the listener, we'll only need to set the pivots once
        activity.loadingLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);

        // Set the growing circles pivot to their bottom centre
        activity.firstCircle.setPivotX(activity.firstCircle.getWidth() / 2);
        // Bottom centre: a circle 41 px wide and 40 px tall gets pivot (20, 40), since width / 2
        // is integer division.
        activity.firstCircle.setPivotY(activity.firstCircle.getHeight());
        activity.secondCircle.setPivotX(activity.secondCircle.getWidth() / 2);
        activity.secondCircle.setPivotY(activity.secondCircle.getHeight());
        activity.thirdCircle.setPivotX(activity.thirdCircle.getWidth() / 2);
        activity.thirdCircle.setPivotY(activity.thirdCircle.getHeight());

        // Start the loading animation
        activity.resetLoadingCircles();
        activity.startLoadingAnimation();
    }

    final LoadingActivity activity;
}
