/*
 * Holds one value for DataSource observers; set notifies only on change.
 */
package com.zalnenia.util;

import com.zalnenia.observable.DataSource;

import java.util.Objects;

/** A settable observable value. */
public class ObservableImage<T> extends DataSource<T> {
    /**
     * Volatile, so a set on one thread is seen by get on another.
     */
    private volatile T value;

    public ObservableImage(T value) {
        this.value = value;
    }

    @Override
    public T get() {
        track();
        return value;
    }

    public void set(T newValue) {
        // Equal values, null to null included, notify nothing.
        if (!Objects.equals(value, newValue)) {
            value = newValue;
            notifyChanged();
        }
    }
}
