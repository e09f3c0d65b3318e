package com.zalnenia.ui;

/**
 * Receives the query of a SearchEditText.
 */
public interface SearchListener {
    void onQueryChanged(String query);
}
