/*
 * On an editor action in the search field, passes the current text to addSelectedContact and
 * switches the field's IME action to Done.
 */
package com.zalnenia.ui.activities;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class SearchEditorActionListener implements TextView.OnEditorActionListener {

    final SelectContactActivity activity;

    SearchEditorActionListener(final SelectContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(final TextView view, final int keyCode, final KeyEvent event) {
        // Concatenating with an empty string turns the CharSequence into a String.
        activity.addSelectedContact("" + view.getText());
        activity.searchEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);

        // Don't consume the event.
        return false;
    }
}
