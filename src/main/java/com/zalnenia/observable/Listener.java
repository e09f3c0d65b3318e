package com.zalnenia.observable;

import java.util.Objects;

/**
 * A computed observable value. {@link #get()} runs {@link #compute()} once, keeps the result and
 * records what the hook read; after one of those values changes the result is computed again, at
 * once when {@link #autoUpdate} is set, else on the next read. It is pending while a value it read
 * is pending. A value may be read from any thread: the cached value is computed under the
 * listener's lock, so no reader sees it half made.
 */
public abstract class Listener<T> extends DataSource<T> {
    public boolean autoUpdate;

    private final Tracker tracker = new Tracker() {
        @Override
        void onDependencyChanged() {
            dependencyChanged();
        }
    };
    private T value;
    private boolean valid;
    private boolean pending;

    protected abstract T compute();

    @Override
    public synchronized T get() {
        track();
        ensureComputed();
        return value;
    }

    @Override
    public synchronized boolean isPending() {
        track();
        ensureComputed();
        return pending;
    }

    /** Drops the cached value; observers are told so that they read it again. */
    public synchronized void invalidate() {
        valid = false;
        notifyChanged();
    }

    /** Drops the cached value and what it depended on. */
    public synchronized void reset() {
        tracker.release();
        value = null;
        invalidate();
    }

    /** Keeps the value up to date from now on. */
    public synchronized void start() {
        autoUpdate = true;
        ensureComputed();
    }

    /** Stops following the values it read. */
    public synchronized void dispose() {
        autoUpdate = false;
        tracker.release();
        valid = false;
    }

    private void ensureComputed() {
        if (valid) {
            return;
        }
        valid = true;
        tracker.runTracked(new Runnable() {
            @Override
            public void run() {
                value = compute();
            }
        });
        pending = tracker.anyPending();
    }

    private synchronized void dependencyChanged() {
        if (!autoUpdate) {
            invalidate();
            return;
        }
        T oldValue = value;
        boolean wasPending = pending;
        valid = false;
        ensureComputed();
        if (wasPending != pending || !Objects.equals(oldValue, value)) {
            notifyChanged();
        }
    }
}
