package com.zalnenia.ui.activities;

import com.zalnenia.R;
import com.zalnenia.observable.AbstractSystemNotification;
import com.zalnenia.util.Toaster;
import com.zalnenia.util.TriState;

/** Fills the form once the event is known; a removed event closes the screen. */
final class ResumePauseObserver extends AbstractSystemNotification {
    private final GroupEventDetailsActivity activity;
    private boolean shown;

    ResumePauseObserver(GroupEventDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void update() {
        TriState state = activity.groupManager.getEventState(activity.eventUri, activity.groupUri);
        // The form is filled once the event and its notes have arrived.
        boolean notesKnown = state == TriState.YES && activity.groupManager.getEventNotes(
                activity.groupManager.getGroupEvent(activity.eventUri, activity.groupUri).notesId, activity.groupUri).exists != TriState.MAYBE;
        if (notesKnown && !shown) {
            shown = true;
            GroupEventDetailsActivity.showEvent(activity);
        } else if (state == TriState.NO) {
            Toaster.show(activity, activity.getString(R.string.group_event_removed));
            activity.finish();
        }
    }
}
