package com.zalnenia.data.util;

import com.zalnenia.data.list.FilteredList;
import com.zalnenia.observable.DataSource;

import java.util.List;
import java.util.Locale;

/**
 * The source's items whose filter text holds the current query, ignoring case; an empty query
 * keeps every item. Subclasses give the filter text and may add rules in accept().
 */
public abstract class ContactFilter<T> extends FilteredList<T> {
    private String query = "";

    public ContactFilter(DataSource source) {
        super(source);
    }

    public abstract String getFilterText(Object item);

    @Override
    protected boolean accept(Object item) {
        String text = getFilterText(item);
        return this.query.isEmpty() || (text != null && text.toLowerCase(Locale.US).contains(this.query));
    }

    public void filter(String query) {
        this.query = query == null ? "" : query.trim().toLowerCase(Locale.US);
        invalidate();
    }

    public List<T> getItems() {
        return get();
    }

    public int getCount() {
        return get().size();
    }
}
