/*
 * Footer listener for the contact picker. Its only handled item, index 0, selects every contact
 * through SelectContactActivity.selectAll; any other index, and the open and close events, do
 * nothing.
 */
package com.zalnenia.ui.activities;

import com.zalnenia.ui.FooterListener;

final class SelectContactDialogListener extends FooterListener {

    final SelectContactActivity activity;

    SelectContactDialogListener(final SelectContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClicked(final int which) {
        switch(which) {
            case 0:
                SelectContactActivity.selectAll(activity);
                break;
        }
    }

    @Override
    public final void onOpen() {
    }

    @Override
    public final void onClose() {
    }
}
