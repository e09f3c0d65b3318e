package com.zalnenia.ui;

import android.text.InputFilter;
import android.widget.TextView;

import java.util.Arrays;

/**
 * Input filter helpers.
 */
public final class InputFilters {
    private InputFilters() {
    }

    /** Adds a length limit to the view's filters. */
    public static void setMaxLength(TextView view, int maxLength) {
        InputFilter[] filters = view.getFilters();
        InputFilter[] more = Arrays.copyOf(filters, filters.length + 1);
        more[filters.length] = new InputFilter.LengthFilter(maxLength);
        view.setFilters(more);
    }
}
