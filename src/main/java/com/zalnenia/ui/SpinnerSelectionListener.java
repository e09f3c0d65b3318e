/*
 * Joins a spinner to an OptionsAdapter: each selection stores the position in the adapter, redraws
 * the closed spinner and forwards the position to the handler.
 */
package com.zalnenia.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * Makes the selected option the one the closed spinner shows, then calls the handler.
 */
public class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    private final OptionsAdapter adapter;
    private final ItemSelectListener handler;

    public SpinnerSelectionListener(OptionsAdapter adapter, ItemSelectListener handler) {
        this.adapter = adapter;
        this.handler = handler;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The index must be stored before the redraw, or getView would show the old option.
        adapter.selected = position;
        adapter.notifyDataSetChanged();
        handler.onItemSelected(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
