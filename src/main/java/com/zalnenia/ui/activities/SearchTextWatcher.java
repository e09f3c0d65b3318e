/*
 * Reacts to each edit of the search field by passing the whole current text to addSelectedContact.
 * It then shows or hides both cancel controls depending on whether any text remains.
 */
package com.zalnenia.ui.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class SearchTextWatcher implements TextWatcher {

    final SelectContactActivity activity;

    SearchTextWatcher(final SelectContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTextChanged(final CharSequence s, final int start, final int before,
            final int count) {
        activity.addSelectedContact(String.valueOf(s));
        // Both controls follow the same length rule, so emptying the field hides them together.
        activity.searchCancelButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
        activity.searchCancelMark.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Only onTextChanged does work; TextWatcher requires this method and afterTextChanged, which
     * are left empty.
     */
    @Override
    public final void beforeTextChanged(final CharSequence s, final int start, final int count,
            final int after) {

    }

    @Override
    public final void afterTextChanged(final Editable s) {

    }
}
