/*
 * Exposes an AppDetailFragment's app field as this Listener's computed value, read afresh from the
 * fragment on each compute call.
 */
package com.zalnenia.ui.chatlist;

import com.zalnenia.observable.Listener;

final class AppDetailListener extends Listener {
    final AppDetailFragment appDetailFragment;

    AppDetailListener(final AppDetailFragment appDetailFragment) {
        this.appDetailFragment = appDetailFragment;
    }

    @Override
    protected final Object compute() {
        return appDetailFragment.app;
    }
}
