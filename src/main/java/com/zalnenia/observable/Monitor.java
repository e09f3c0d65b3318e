package com.zalnenia.observable;

/**
 * A single-shot monitor. Once activated it runs {@link #check()}, and again whenever a value that
 * the hook read changes, until the hook returns true; then it stops.
 */
public abstract class Monitor {
    public boolean running;

    private final DataSource.Tracker tracker = new DataSource.Tracker() {
        @Override
        void onDependencyChanged() {
            if (running) {
                runCheck();
            }
        }
    };

    /** Returns false while what it waits for is not there yet; true once it is done. */
    protected abstract boolean check();

    public void activate() {
        running = true;
        runCheck();
    }

    /** Runs the hook again now, starting the monitor again if it had stopped. */
    public void trigger() {
        activate();
    }

    public void dispose() {
        running = false;
        tracker.release();
    }

    private void runCheck() {
        final boolean[] done = new boolean[1];
        tracker.runTracked(new Runnable() {
            @Override
            public void run() {
                done[0] = check();
            }
        });
        if (done[0] || !running) {
            dispose();
        }
    }

    /** Wraps the condition in a monitor and activates it. */
    public static Monitor start(final Precondition condition) {
        Monitor monitor = new Monitor() {
            @Override
            protected boolean check() {
                return condition.check();
            }
        };
        monitor.activate();
        return monitor;
    }
}
