package com.zalnenia.ui;

/**
 * The handler that SpinnerSelectionListener calls with the selected position.
 */
public interface ItemSelectListener {
    void onItemSelected(int position);
}
