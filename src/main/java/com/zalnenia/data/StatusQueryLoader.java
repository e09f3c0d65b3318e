/*
 * Observable result listing the model's presence updates, optionally narrowed by the query's
 * filter flag. Updates are read on each compute and copied into a new list.
 */
package com.zalnenia.data;

import com.zalnenia.observable.Result;
import com.zalnenia.util.TriState;

import java.util.ArrayList;
import java.util.List;

/** The presence entries the query keeps. */
final class StatusQueryLoader extends Result<PresenceUpdate> {
    private final BbmdsModel model;
    private final StatusQuery query;

    StatusQueryLoader(BbmdsModel model, StatusQuery query) {
        this.model = model;
        this.query = query;
    }

    @Override
    protected List<PresenceUpdate> compute() {
        List<PresenceUpdate> kept = new ArrayList<>();
        for (PresenceUpdate update : this.model.getPresenceUpdates().get()) {
            // With no filter every update is kept; true keeps only state YES and false only NO, so
            // MAYBE entries drop out whenever a filter is set. For example, filter false on states
            // [YES, NO, MAYBE] keeps just the NO entry.
            if (!this.query.filter.isPresent() || update.state == (this.query.filter.get() ? TriState.YES : TriState.NO)) {
                kept.add(update);
            }
        }
        return kept;
    }
}
