package com.zalnenia.observable;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The base observable value. {@link #get()} returns the value and records the read for the monitor
 * or listener that is running its hook on this thread; when the value changes, that hook runs
 * again. Observers are told of a change on the main looper.
 */
public abstract class DataSource<T> {
    private static Handler mainHandler;

    private final CopyOnWriteArrayList<Observer> observers = new CopyOnWriteArrayList<>();

    public abstract T get();

    /** True while the value, or anything it depends on, has not arrived from its store yet. */
    public boolean isPending() {
        track();
        return false;
    }

    public void addObserver(Observer observer) {
        observers.addIfAbsent(observer);
    }

    public void removeObserver(Observer observer) {
        observers.remove(observer);
    }

    /** Records this value as read by the monitor or listener running on this thread, if any. */
    protected final void track() {
        Tracker tracker = Tracker.CURRENT.get();
        if (tracker != null && tracker.dependencies.add(this)) {
            addObserver(tracker);
        }
    }

    /**
     * Tells the observers, on the main looper, that the value has changed; a hook that changes a
     * value while it runs is not run again for its own change.
     */
    protected void notifyChanged() {
        if (observers.isEmpty()) {
            return;
        }
        final Tracker writer = Tracker.CURRENT.get();
        postToMain(new Runnable() {
            @Override
            public void run() {
                for (Observer observer : observers) {
                    if (observer != writer) {
                        observer.onChanged();
                    }
                }
            }
        });
    }

    static synchronized void postToMain(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }

    /** Runs a hook while recording the values it reads, and hears when one of them changes. */
    abstract static class Tracker implements Observer {
        static final ThreadLocal<Tracker> CURRENT = new ThreadLocal<>();

        final Set<DataSource<?>> dependencies =
                Collections.newSetFromMap(new IdentityHashMap<DataSource<?>, Boolean>());

        /** Runs the hook; the values it reads replace the ones recorded before. */
        final void runTracked(Runnable hook) {
            release();
            Tracker outer = CURRENT.get();
            CURRENT.set(this);
            try {
                hook.run();
            } finally {
                CURRENT.set(outer);
            }
        }

        /** True when a value read on the last run is still pending; records nothing. */
        final boolean anyPending() {
            Tracker outer = CURRENT.get();
            CURRENT.set(null);
            try {
                for (DataSource<?> source : dependencies.toArray(new DataSource<?>[0])) {
                    if (source.isPending()) {
                        return true;
                    }
                }
                return false;
            } finally {
                CURRENT.set(outer);
            }
        }

        final void release() {
            for (DataSource<?> source : dependencies.toArray(new DataSource<?>[0])) {
                source.removeObserver(this);
            }
            dependencies.clear();
        }

        @Override
        public final void onChanged() {
            onDependencyChanged();
        }

        abstract void onDependencyChanged();
    }
}
