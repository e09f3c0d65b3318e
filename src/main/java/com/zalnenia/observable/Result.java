package com.zalnenia.observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An observable list: one list from a store or a fetch. Filled through {@link #set(List)}, it is
 * pending until {@link #setPending(boolean)} was cleared or its list has arrived; a subclass may
 * compute its list instead, and is then pending while a value it read is pending.
 */
public class Result<T> extends Listener<List<T>> {
    private List<T> items = Collections.emptyList();
    private boolean waiting;

    /** The list has arrived: holds its elements, stops being pending and tells its observers. */
    public void set(List<T> elements) {
        items = Collections.unmodifiableList(new ArrayList<>(elements));
        waiting = false;
        invalidate();
    }

    /** Marks the list as not arrived yet (or arrived, with the elements it holds). */
    public void setPending(boolean pending) {
        waiting = pending;
        invalidate();
    }

    @Override
    protected List<T> compute() {
        return items;
    }

    @Override
    public boolean isPending() {
        return super.isPending() || waiting;
    }
}
