/*
 * Robolectric tests for the screens that add, edit and delete group calendar events. at() builds
 * fixed local times, and fill() types a subject, sets both date pickers and taps the header's save
 * button. Both the add screen and the details screen are filled through fill(). Events keep their
 * times in whole seconds, so every expected time is a Date's milliseconds divided by 1000.
 */
package com.zalnenia.ui.activities;

import static com.zalnenia.ui.activities.GroupFixture.header;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.zalnenia.groups.GroupEvent;
import com.zalnenia.observable.Result;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GroupEventsTest {
    /**
     * clear() zeroes seconds and milliseconds, so two calls with the same hour give equal Dates;
     * at(10) is 10:30:00.000 local time on a fixed day.
     */
    private static Date at(int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2030, Calendar.MAY, 1, hour, 30);
        return calendar.getTime();
    }

    /**
     * Returns the form so that a test can fill the same screen again; header(form, true) taps the
     * last child of the custom action bar, the save button.
     */
    private static GroupEventsAddActivity fill(GroupEventsAddActivity form, String subject, int from, int to) {
        form.subjectText.setText(subject);
        form.startPicker.setDate(at(from));
        form.endPicker.setDate(at(to));
        header(form, true);
        return form;
    }

    @Test
    public void addsAnEventWithADateAndATime() throws JSONException {
        GroupFixture f = new GroupFixture();
        Result<GroupEvent> events = f.groups.getEvents(f.group.uri);
        GroupEventsAddActivity form = fill(f.start(GroupEventsAddActivity.class), "Climb", 10, 12);
        GroupEvent event = events.get().get(0);
        assertEquals("Climb", event.subject);
        // Start and end are stored in seconds: at(10).getTime() / 1000L.
        assertEquals(at(10).getTime() / 1000L, event.startTime);
        assertEquals(at(12).getTime() / 1000L, event.endTime);
        assertTrue(form.isFinishing());
    }

    @Test
    public void refusesAnEventWithoutTitleOrEndingBeforeItStarts() throws JSONException {
        GroupFixture f = new GroupFixture();
        Result<GroupEvent> events = f.groups.getEvents(f.group.uri);
        GroupEventsAddActivity form = fill(f.start(GroupEventsAddActivity.class), "", 10, 12);
        // An empty subject makes the form show an alert titled "No title" and store nothing.
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No title", org.robolectric.Shadows.shadowOf(error).getTitle().toString());
        // The same form is refilled with the end two hours before the start, which gives "Wrong
        // time"; in both cases no event is stored and the form stays open.
        fill(form, "Climb", 12, 10);
        assertEquals("Wrong time", org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertTrue(events.get().isEmpty());
        assertFalse(form.isFinishing());
    }

    @Test
    public void editsAndDeletesAnEvent() throws JSONException {
        GroupFixture f = new GroupFixture();
        // Ann adds the event with times in seconds, and the details screen turns them back into a
        // Date equal to at(10).
        GroupEvent event = f.add("groupCalendarAppointment", f.groups.getEvents(f.group.uri), "subject", "Climb",
                "notes", "Bring rope", "start", at(10).getTime() / 1000L, "end", at(12).getTime() / 1000L);
        GroupEventDetailsActivity details = f.start(GroupEventDetailsActivity.class, "eventUri", event.uri);
        assertEquals("Climb", details.subjectText.getText().toString());
        assertEquals("Bring rope", details.notesText.getText().toString());
        assertEquals(at(10), details.startPicker.getDate());
        // Saving from the details screen changes the stored subject.
        fill(details, "Climb again", 10, 13);
        assertEquals("Climb again", f.groups.getGroupEvent(event.uri, f.group.uri).subject);
        // A fresh details screen is started for the delete step.
        details = f.start(GroupEventDetailsActivity.class, "eventUri", event.uri);
        details.findViewById(com.zalnenia.R.id.footer_action_bar);
        // deleteEvent takes the screen as its argument; the removal is seen only after the main
        // looper has run.
        GroupEventDetailsActivity.deleteEvent(details);
        GroupFixture.idle();
        assertTrue(f.groups.getEvents(f.group.uri).get().isEmpty());
    }

    @Test
    public void backWithChangesAsksBeforeDiscarding() throws JSONException {
        GroupFixture f = new GroupFixture();
        GroupEvent event = f.add("groupCalendarAppointment", f.groups.getEvents(f.group.uri), "subject", "Climb",
                "start", at(10).getTime() / 1000L, "end", at(12).getTime() / 1000L);
        GroupEventDetailsActivity details = f.start(GroupEventDetailsActivity.class, "eventUri", event.uri);
        // With no edits, back finishes the screen at once.
        details.onBackPressed();
        assertTrue(details.isFinishing());
        details = f.start(GroupEventDetailsActivity.class, "eventUri", event.uri);
        details.subjectText.setText("Walk");
        // After an edit, back leaves the screen open instead of finishing.
        details.onBackPressed();
        assertFalse(details.isFinishing());
    }
}
