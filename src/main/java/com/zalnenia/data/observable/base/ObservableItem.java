package com.zalnenia.data.observable.base;

import com.zalnenia.observable.DataSource;

/**
 * An observable object without a single value: its getters record the read through
 * {@link com.zalnenia.access.ItemAccessGuard#check}, its setters call {@link #notifyChanged()}.
 */
public abstract class ObservableItem extends DataSource<ObservableItem> {

    @Override
    public ObservableItem get() {
        track();
        return this;
    }
}
