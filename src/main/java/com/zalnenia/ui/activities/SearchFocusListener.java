/*
 * Shows the search cancel mark only while the search field has focus and holds text; losing focus
 * always hides it.
 */
package com.zalnenia.ui.activities;

import android.view.View;

final class SearchFocusListener implements View.OnFocusChangeListener {

    final SelectContactActivity activity;

    SearchFocusListener(final SelectContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(final View view, final boolean hasFocus) {
        if (hasFocus) {
            // Example: gaining focus with empty text sets the mark to GONE, and gaining it with
            // "a" typed makes it VISIBLE.
            activity.searchCancelMark.setVisibility(activity.searchEditText.getText().length() > 0 ? View.VISIBLE : View.GONE);
        } else {
            activity.searchCancelMark.setVisibility(View.GONE);
        }
    }
}
