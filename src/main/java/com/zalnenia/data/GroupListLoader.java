/*
 * Filters the contact statuses down to those whose exists is YES, keeping their order; MAYBE and
 * NO entries are left out.
 */
package com.zalnenia.data;

import com.zalnenia.observable.Listener;
import com.zalnenia.observable.Result;
import com.zalnenia.util.TriState;

import java.util.ArrayList;
import java.util.List;

/** The contact statuses that exist. */
final class GroupListLoader extends Listener<List<ContactStatus>> {
    private final Result<ContactStatus> statuses;

    GroupListLoader(BbmdsModel model, Result<ContactStatus> statuses) {
        this.statuses = statuses;
    }

    @Override
    protected List<ContactStatus> compute() {
        // A new list is built on each compute, so the source result's list is never modified.
        List<ContactStatus> existing = new ArrayList<>();
        for (ContactStatus status : this.statuses.get()) {
            if (status.exists == TriState.YES) {
                existing.add(status);
            }
        }
        return existing;
    }
}
