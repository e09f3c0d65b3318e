package com.zalnenia.data.list;

import com.zalnenia.observable.DataSource;
import com.zalnenia.observable.Listener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Observable list of the source list's items that accept() keeps, in the source's order; it
 * follows the source as it changes.
 */
public abstract class FilteredList<T> extends Listener<List<T>> {
    private final DataSource<? extends List<T>> source;

    public FilteredList(DataSource source) {
        this.source = source;
        this.autoUpdate = true;
    }

    protected boolean accept(Object item) {
        return true;
    }

    @Override
    protected List<T> compute() {
        List<T> items = this.source.get();
        if (items == null) {
            return Collections.emptyList();
        }
        List<T> kept = new ArrayList<>();
        for (T item : items) {
            if (accept(item)) {
                kept.add(item);
            }
        }
        return kept;
    }
}
