package com.zalnenia.observable;

/**
 * A continuous observer. While active it runs {@link #update()} at once and again every time a
 * value the hook read changes. {@link #deactivate()} pauses it; {@link #dispose()} ends it until it is
 * activated again (screens dispose it in onPause and activate it in onResume).
 */
public abstract class AbstractSystemNotification {
    private boolean active;
    private boolean disposed;

    private final DataSource.Tracker tracker = new DataSource.Tracker() {
        @Override
        void onDependencyChanged() {
            if (active) {
                runUpdate();
            }
        }
    };

    public AbstractSystemNotification() {
    }

    public AbstractSystemNotification(byte unused) {
    }

    protected abstract void update();

    public void activate() {
        disposed = false;
        active = true;
        runUpdate();
    }

    public void deactivate() {
        active = false;
        tracker.release();
    }

    public void dispose() {
        deactivate();
        disposed = true;
    }

    /** Runs the hook now. */
    public void refresh() {
        if (disposed) {
            return;
        }
        runUpdate();
        if (!active) {
            tracker.release();
        }
    }

    private void runUpdate() {
        tracker.runTracked(new Runnable() {
            @Override
            public void run() {
                update();
            }
        });
    }
}
