package com.zalnenia.data.loader;

import com.zalnenia.observable.Listener;
import com.zalnenia.observable.Result;

import java.util.Collections;
import java.util.List;

/**
 * A list source computed by load(), again whenever an observable value read in load() changes;
 * pending while one of them is pending. Sectioned loaders hold their sections as the items.
 */
public abstract class AsyncLoader<T> extends Result<T> {
    /** The loader's updater: monitor.start() keeps the list computed from now on. */
    public final Listener<List<T>> monitor = this;

    protected abstract List<T> load();

    @Override
    protected List<T> compute() {
        List<T> items = load();
        return items == null ? Collections.<T>emptyList() : items;
    }

    public List<T> getItems() {
        return get();
    }

    public List<T> getSections() {
        return get();
    }

    public int getCount() {
        return get().size();
    }

    /** Computes the list again. */
    public void reload() {
        invalidate();
    }
}
