/*
 * Monitor used for back on the event details screen. It loads the event, compares each edited
 * field with the stored values, and then either asks before discarding or closes the activity.
 */
package com.zalnenia.ui.activities;

import com.zalnenia.groups.GroupEvent;
import com.zalnenia.observable.Monitor;
import com.zalnenia.util.TriState;

/** Back: asks before discarding changes to the event, else closes the screen. */
final class BackPressedObserver extends Monitor {
    private final GroupEventDetailsActivity activity;

    BackPressedObserver(GroupEventDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    protected boolean check() {
        GroupEvent event = activity.groupManager.getGroupEvent(activity.eventUri, activity.groupUri);
        // While the event's existence is MAYBE it returns false without acting; only YES or NO
        // lead to a decision.
        if (event.exists == TriState.MAYBE) {
            return false;
        }
        String notes = activity.groupManager.getEventNotes(event.notesId, activity.groupUri).text;
        // Times are compared in whole seconds after the picker's milliseconds are divided by 1000,
        // so 1,700,000,000,500 ms becomes 1,700,000,000. Start and end count only when the stored
        // event is not all-day.
        boolean changed = !activity.subjectText.getText().toString().equals(event.subject)
                || !activity.locationText.getText().toString().equals(event.location)
                || !activity.notesText.getText().toString().equals(notes)
                || activity.allDayCheckBox.isChecked() != event.allDay
                || !event.allDay && (activity.startPicker.getDate().getTime() / 1000L != event.startTime
                || activity.endPicker.getDate().getTime() / 1000L != event.endTime);
        // An event whose existence is NO closes without the dialog, even when fields differ.
        if (changed && event.exists == TriState.YES) {
            GroupEventDetailsActivity.showDiscardDialog(activity);
        } else {
            activity.finish();
        }
        return true;
    }
}
