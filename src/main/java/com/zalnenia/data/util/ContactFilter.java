package com.zalnenia.data.util;

import com.zalnenia.data.list.FilteredList;
import com.zalnenia.observable.DataSource;

import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * The source's items whose filter text holds the current query, ignoring case; an empty query
 * keeps every item. The query is read as a regular expression (ContactsFragment passes a quoted
 * one), and as plain text when it is not a valid one. Subclasses give the filter text and may
 * add rules in accept().
 */
public abstract class ContactFilter<T> extends FilteredList<T> {
    private String query = "";

    public ContactFilter(DataSource source) {
        super(source);
    }

    public abstract String getFilterText(Object item);

    /** The query as a pattern (a caller may pass a quoted one), or null when it is not one. */
    private Pattern pattern;

    @Override
    protected boolean accept(Object item) {
        String text = getFilterText(item);
        if (this.query.isEmpty()) {
            return true;
        }
        return text != null && (this.pattern != null ? this.pattern.matcher(text).find()
                : text.toLowerCase(Locale.US).contains(this.query.toLowerCase(Locale.US)));
    }

    public void filter(String query) {
        this.query = query == null ? "" : query.trim();
        try {
            this.pattern = Pattern.compile(this.query, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        } catch (PatternSyntaxException e) {
            this.pattern = null;
        }
        invalidate();
    }

    public List<T> getItems() {
        return get();
    }

    public int getCount() {
        return get().size();
    }
}
