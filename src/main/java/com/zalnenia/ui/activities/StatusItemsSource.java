/*
 * Loads a copy of the saved statuses, sorts it by id with the largest first, and raises
 * activity.lastId to the largest id seen.
 */
package com.zalnenia.ui.activities;

import com.zalnenia.data.StatusItem;
import com.zalnenia.data.loader.AsyncLoader;
import com.zalnenia.observable.Result;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** The saved custom statuses, newest (largest id) first; keeps the activity's lastId. */
final class StatusItemsSource extends AsyncLoader<StatusItem> {
    final ChangeStatusActivity activity;
    private final Result<StatusItem> statuses;

    StatusItemsSource(ChangeStatusActivity changeStatusActivity, Result<StatusItem> statuses) {
        this.activity = changeStatusActivity;
        this.statuses = statuses;
    }

    @Override
    protected final List<StatusItem> load() {
        // Sorting a copy leaves the list held by the Result unchanged.
        List<StatusItem> items = new ArrayList<>(this.statuses.get());
        Collections.sort(items, new Comparator<StatusItem>() {
            @Override
            public int compare(StatusItem a, StatusItem b) {
                // Arguments are swapped for descending order, so ids 3, 7, 5 come out as 7, 5, 3;
                // Long.compare also avoids the overflow of subtracting ids.
                return Long.compare(b.id, a.id);
            }
        });
        for (StatusItem item : items) {
            // lastId can only rise here; an empty list, or deleted statuses, leave it where it
            // was.
            this.activity.lastId = Math.max(this.activity.lastId, item.id);
        }
        return items;
    }
}
