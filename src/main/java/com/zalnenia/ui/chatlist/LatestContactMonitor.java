/*
 * When update() runs, reads the model's contact list and, if it is not empty, dispatches an
 * OpenContactAction for the URI of its last element.
 */
package com.zalnenia.ui.chatlist;

import java.util.List;

import com.zalnenia.data.Contact2;
import com.zalnenia.data.ActionDispatcher;
import com.zalnenia.data.OpenContactAction;
import com.zalnenia.observable.AbstractSystemNotification;

final class LatestContactMonitor extends AbstractSystemNotification {
    final UpdatesFragment fragment;
    
    LatestContactMonitor(UpdatesFragment fragment) {
        super((byte) 0);
        this.fragment = fragment;
    }
    @Override
    protected void update() {
        int freshContactsSize = ((List) fragment.settings.model.getContacts().get()).size();
        if (freshContactsSize > 0) {
            // Size minus one is the last index, so three contacts give index 2.
            freshContactsSize --;
            String firstFreshContactUri = ((List<Contact2>) fragment.settings.model.getContacts().get()).get(freshContactsSize).uri;
            ((ActionDispatcher) fragment.settings.model).dispatch(new OpenContactAction(firstFreshContactUri));
        }
    }
}
