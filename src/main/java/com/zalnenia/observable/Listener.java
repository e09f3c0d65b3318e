package com.zalnenia.observable;

import java.util.Objects;

/**
 * A computed observable value. {@link #get()} runs {@link #compute()} once, keeps the result and
 * records what the hook read; after one of those values changes the result is computed again, at
 * once when {@link #autoUpdate} is set, else on the next read. It is pending while a value it read
 * is pending.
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
    public T get() {
        track();
        ensureComputed();
        return value;
    }

    @Override
    public boolean isPending() {
        track();
        ensureComputed();
        return pending;
    }

    /** Drops the cached value; observers are told so that they read it again. */
    public void invalidate() {
        valid = false;
        notifyChanged();
    }

    /** Drops the cached value and what it depended on. */
    public void reset() {
        tracker.release();
        value = null;
        invalidate();
    }

    /** Keeps the value up to date from now on. */
    public void start() {
        autoUpdate = true;
        ensureComputed();
    }

    /** Stops following the values it read. */
    public void dispose() {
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

    private void dependencyChanged() {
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
