/*
 * Computes the observed pin value: an empty string when the activity has no userId, otherwise the
 * pin of the channel that contactStore returns for that id.
 */
package com.zalnenia.ui.activities;

import com.zalnenia.observable.Listener;
import com.zalnenia.util.StringUtils;

final class BarCodePinListener extends Listener {
    final ShowBarCodeActivity activity;

    BarCodePinListener(ShowBarCodeActivity showBarCodeActivity) {
        this.activity = showBarCodeActivity;
    }

    @Override
    protected final Object compute() {
        return StringUtils.isEmpty(this.activity.userId) ? "" : this.activity.contactStore.getChannel(this.activity.userId).pin;
    }
}
