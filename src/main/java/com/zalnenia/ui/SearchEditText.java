/*
 * Edit box that hands its text, trimmed of leading and trailing spaces, to a listener after every
 * edit.
 */
package com.zalnenia.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A search box that reports the query to its SearchListener on every change; a cleared box
 * reports "".
 */
public class SearchEditText extends EditText {
    private SearchListener listener;

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only afterTextChanged acts, because by then the Editable holds the finished text.
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Edits made before setListener are dropped, not queued.
                if (listener != null) {
                    // Trimming makes "  cat " report "cat" and a box of only spaces report "".
                    listener.onQueryChanged(s.toString().trim());
                }
            }
        });
    }

    public void setListener(SearchListener listener) {
        this.listener = listener;
    }
}
